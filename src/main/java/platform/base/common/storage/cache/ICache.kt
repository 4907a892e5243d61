package platform.base.common.storage.cache

/** The answer cache's interface under the name its store implements. */
typealias ICache = base.network.core.itnet.cache.CacheMgr
