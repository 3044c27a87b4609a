/*
 * Carries one urlinfo string; with no setter, only reflective parsing can fill it.
 */
package com.oblarex.channel;

public class EntryGame {
    private String urlinfo;

    public String getUrlinfo() {
        return urlinfo;
    }
}
