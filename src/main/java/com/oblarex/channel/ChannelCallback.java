/*
 * The single callback through which a channel reports a flag and a message back to the shell.
 */
package com.oblarex.channel;

public interface ChannelCallback {
    void onResult(int flag, String msg);
}
