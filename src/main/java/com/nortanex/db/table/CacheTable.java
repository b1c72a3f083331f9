/*
 * Row object for CACHE_TABLE, read and written by CacheTableDao: a nullable id, a uid and a pair
 * of cache key and value strings.
 */
package com.nortanex.db.table;

/**
 * Entity mapped to table "CACHE_TABLE".
 */
public class CacheTable {

    /**
     * Null until the row is inserted; CacheTableDao then stores the row id here.
     */
    private Long id;
    private long uid;
    private String cacheKey;
    private String cacheValue;

    public CacheTable(Long id, long uid, String cacheKey, String cacheValue) {
        this.id = id;
        this.uid = uid;
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
    }

    public CacheTable() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return this.uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * The accessors for cacheKey and cacheValue are named getKey/setKey and getValue/setValue, and
     * CacheTableDao calls them by these names.
     */
    public String getKey() {
        return this.cacheKey;
    }

    public void setKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public String getValue() {
        return this.cacheValue;
    }

    public void setValue(String cacheValue) {
        this.cacheValue = cacheValue;
    }
}
