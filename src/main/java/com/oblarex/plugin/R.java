package com.oblarex.plugin;

public final class R {
}
