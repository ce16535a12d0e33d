/*
 * Keeps one libGDX pool of PooledSkeletonAnimation objects per SkeletalAsset, and limits how many
 * assets hold a pool through two most-recent-first lists: a probationary list for assets seen once
 * and a protected list for assets requested again. All state is static and shared, so obtain, free
 * and disposeOnFinish act on the same map and lists. An asset has a pool only while it sits in one
 * of the lists. obtain moves the asset between the lists, evicts from the probationary tail when
 * needed, and then hands out an animation from the asset's pool.
 */
package com.draviria.core.pools;

import com.badlogic.gdx.utils.Pool;
import com.draviria.core.actors.PooledSkeletonAnimation;
import com.draviria.core.assets.SkeletalAsset;
import com.draviria.core.utility.Utility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Two-level (probationary / protected) cache of skeleton animation pools keyed by asset.
 */
public class SkeletonAnimationsCache {


    protected static HashMap<SkeletalAsset, SkeletonAnimationsPool> cachedAnimations = new HashMap<SkeletalAsset, SkeletonAnimationsCache.SkeletonAnimationsPool>();
    /**
     * Passed to each new pool as its initial capacity; the pool still creates more objects on
     * demand beyond it.
     */
    protected static int ANIMATION_ASSET_POOL_SIZE = 5;

    public static int PROBATIONARY_CACHE_SIZE = 5;
    public static int PROTECTED_CACHE_SIZE = 10;

    protected static LinkedList<SkeletalAsset> probationaryCache = new LinkedList<SkeletalAsset>();
    protected static LinkedList<SkeletalAsset> protectedCache = new LinkedList<SkeletalAsset>();

    /**
     * Lists the file names of the probationary entries and then the protected entries, each front
     * to back, so the most recently used comes first; used in the eviction failure message.
     */
    public static String getCacheSnapshot(){
        String snapshot = "\nPROBATIONARY=>";
        Iterator<SkeletalAsset> it = probationaryCache.iterator();
        while(it.hasNext()){
            snapshot += "\n\t"+ it.next().getFileName();
        }
        snapshot += "\nPROTECTED=>";
        it = protectedCache.iterator();
        while(it.hasNext()){
            snapshot += "\n\t"+ it.next().getFileName();
        }

        return snapshot;
    }

    public static PooledSkeletonAnimation obtain(SkeletalAsset actualAsset, SkeletalAsset fallbackAsset){

        // A second request promotes the asset from probationary to the front of protected. If
        // protected already holds PROTECTED_CACHE_SIZE (10) entries, its last entry is demoted to
        // the front of probationary, so probationary keeps the size it had before this call and no
        // pool is dropped.
        if(probationaryCache.contains(actualAsset)){
            Utility.getMainGame().logInfo("------------------> MRU CACHE HIT for "+ actualAsset);
            probationaryCache.remove(actualAsset);
            if(protectedCache.size() == PROTECTED_CACHE_SIZE){
                SkeletalAsset lruAsset = protectedCache.removeLast();
                probationaryCache.addFirst(lruAsset);
            }
            protectedCache.addFirst(actualAsset);
        }else if(protectedCache.contains(actualAsset)){
            Utility.getMainGame().logInfo("------------------> MFU CACHE HIT for "+ actualAsset);
            //if already present in the protected cache move it to the most-frequently-used position
            protectedCache.remove(actualAsset);
            protectedCache.addFirst(actualAsset);
        }else{
            Utility.getMainGame().logInfo("------------------> CACHE MISS for "+ actualAsset);

            //if the probationary cache is full, drop its least recently used disposable entry
            if(probationaryCache.size() == PROBATIONARY_CACHE_SIZE){

                SkeletalAsset dropAsset = null;
                int index = -1;
                // Scans from the tail toward the front. Each asset is flagged disposable and kept
                // as the victim only if isDisposable then reports true; otherwise the flag is set
                // back. With five entries where the last two refuse, index ends at 2.
                for(int i = probationaryCache.size() - 1 ; i >= 0 ; i--){
                    dropAsset = probationaryCache.get(i); //the least recently used asset instance will be disposed from the list

                    dropAsset.setAsDisposableAsset();
                    if(dropAsset.isDisposable()){
                        index = i;
                        break;
                    }else{
                        dropAsset.setAsInDisposableAsset();
                    }
                }

                // Every probationary entry refused, so the new asset cannot be admitted, and the
                // current list contents go into the exception.
                if(index == -1){

                    throw new IllegalStateException("NO REMOVABLE CACHE ENTRIES - CACHE HAS FALLEN SHORT\nCACHE SNAPSHOT------------------------------------>" + getCacheSnapshot());
                }

                probationaryCache.remove(index);
                // Removing the map entry and clearing its pool drops the evicted asset's pooled
                // animations.
                cachedAnimations.remove(dropAsset).clear();
                Utility.getMainGame().logInfo("------------------> DROPPED CACHE ENTRY "+ dropAsset);
            }

            probationaryCache.addFirst(actualAsset);
            // A newly admitted asset is flagged non-disposable.
            actualAsset.setAsInDisposableAsset();

            SkeletonAnimationsPool pool = new SkeletonAnimationsCache.SkeletonAnimationsPool(actualAsset, fallbackAsset, ANIMATION_ASSET_POOL_SIZE);
            cachedAnimations.put(actualAsset, pool);
        }

        // Every branch above leaves a pool mapped for actualAsset, so this lookup finds one.
        return cachedAnimations.get(actualAsset).obtain();

    }

    public static void free(PooledSkeletonAnimation pooledAnimation){
        // An animation whose asset has been evicted finds no pool and is not returned anywhere.
        SkeletonAnimationsPool pool = cachedAnimations.get(pooledAnimation.getAsset());
        if(pool != null)pool.free(pooledAnimation);
    }

    /**
     * Clears every pool and empties both lists, so the next obtain for any asset starts as a miss.
     */
    public static void disposeOnFinish(){
        Iterator<SkeletonAnimationsPool> it = cachedAnimations.values().iterator();
        while(it.hasNext()){
            Pool<PooledSkeletonAnimation> pool = it.next();
            pool.clear();
        }
        cachedAnimations.clear();
        probationaryCache.clear();
        protectedCache.clear();
    }

    static class SkeletonAnimationsPool extends Pool<PooledSkeletonAnimation> {

        protected SkeletalAsset actualAsset;
        protected SkeletalAsset fallbackAsset;

        public SkeletonAnimationsPool(SkeletalAsset actualAsset, SkeletalAsset fallbackAsset, int initialPoolSize) {
            super(initialPoolSize);
            this.actualAsset = actualAsset;
            this.fallbackAsset = fallbackAsset;
        }

        @Override
        protected PooledSkeletonAnimation newObject() {
            // Each pooled animation gets both assets; how the fallback is used is decided inside
            // PooledSkeletonAnimation.
            return new PooledSkeletonAnimation(actualAsset, fallbackAsset);
        }
    }


}
