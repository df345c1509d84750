package com.zenvinor.net;

/**
 * 是否缓存
 *
 */
public enum CacheAble {
    /**
     * 使用默认的缓存机制
     */
    DEFAULT,
    /**
     * 强行不缓存
     */
    NOCACHE,
    /**
     * 强行从缓存里面获取
     */
    CACHE
}
