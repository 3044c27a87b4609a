package com.oblarex.channel;

/** 渠道层按名称查找资源，与插件使用同一实现 */
public class ResUtils extends com.oblarex.plugin.helper.ResUtils {
}
