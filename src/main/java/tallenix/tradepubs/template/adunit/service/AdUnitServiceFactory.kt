/*
 * Chains the services so that cached units are returned first. Only a cache miss reaches the
 * remote service, and its non-empty result is then cached.
 */
package tallenix.tradepubs.template.adunit.service

import android.content.Context

import tallenix.tradepubs.template.adunit.storage.cache.AdUnitCache
import tallenix.tradepubs.template.adunit.storage.cache.IAdUnitCache
import tallenix.tradepubs.template.adunit.storage.store.AdUnitStore

/**
 * This factory builds a composite of the local, caching and remote services.
 *
 */
object AdUnitServiceFactory {
    /**
     * One cache is shared by every service this object builds, so results outlive each call.
     */
    private val adUnitCache: IAdUnitCache = AdUnitCache(AdUnitStore())
    @JvmStatic
    fun makeAdUnitService(context: Context): IAdUnitService {
        val localService = AdUnitLocalService(adUnitCache)
        var cachingService = AdUnitCachingService(adUnitCache, AdUnitRemoteService(context))
        val service: IAdUnitService = AdUnitFallbackService(localService, cachingService)
        return service
    }
}
