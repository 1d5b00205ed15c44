package com.ca.db2.editor.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

/**
 * Context is a single process-wide instance reached through getInstance, and its caches are
 * static, so every caller shares one set of session values.
 */
@SuppressWarnings("unused")
public class Context implements Serializable
{
    final static String cacopyright = "Copyright \u00a9 2016 Example Corp";

    /** Serial Version UID */
    private static final long serialVersionUID = 1871507028578896615L;
    
    /**
     * Keys to the static session cache. Being enum constants, they are strongly reachable for the
     * life of the class, so their WeakHashMap entries are never dropped by garbage collection.
     */
    public static enum Keys {
            SQLID,
            PAGINATION_COUNT,
            DSE_PER_GRP_FETCH_LIMIT,
            SELECTED_SUBSYSTEMS,
            ACTIVE_SUBSYSTEMS,
            XNET_AGENT,
            OFA_AGENT,
            CASE_INSENSITIVE
    } ;private static final Map<Object, Object> SESSION_CACHE = new WeakHashMap<Object, Object>();

    /** Context instance. */
    private static Context           context = new Context();
    
    /**
     * Private Constructor.
     */
    private Context()
    {
        
    }

    /**
     * Return the current context object.
     * 
     * @return Current context object.
     */
    public static Context getInstance()
    {
        // Always returns the one eagerly created instance, and the constructor is private, so no
        // caller gets a second Context.
        return context;
    }
    
    /**
     * Static and unsynchronized, so it is shared by every caller and concurrent writers need their
     * own locking. clear() empties it along with the session cache.
     */
    private static final Map<String, Map<String, Object>> DECP_PROPS_CACHE = new java.util.HashMap<String, Map<String, Object>>();

    /**
     * Holds SQLIDs per caller key plus two reserved string keys, DEFAULT_SQLID and ACTIVE_SQLID. A
     * caller key equal to either string overwrites that reserved entry.
     */
    private final Map<Object, String> SQLID_REGISTRY = new HashMap<Object, String>();
    
    /**
     * Lpar name.
     */
    private String lpar;

    /** Subsystem ID. */
    private String SSID;
    /** System name. */
    private String system;
    /** User identifier. */
    private String userId;
    /** Password. */
    private String password;
    
    private static final String DEFAULT_SQLID = "DEFAULT";
    
    public static final String DSE = "DSE";
    
    public static final String ACTIVE_SQLID = "ACTIVE_UPDATED";

    /**
     * Return the SQLID registered for the key, or the default SQLID if none is registered.
     * 
     * @return the SQLID
     */
    public String getSQLID(final Object key) {
        // A key mapped to null is treated the same as a missing key and falls through to the
        // default.
        String SQLID = this.SQLID_REGISTRY.get(key);
        
        if(null == SQLID) {
            // May still be null when no default SQLID has been set.
            SQLID = getDefaultSQLID();
        }
        return SQLID;
    }
    
    /**
     * Return the Default SQLID
     * 
     * @return Default SQLID
     */
    public String getDefaultSQLID() {
        return this.SQLID_REGISTRY.get(DEFAULT_SQLID);
    }

    /**
     * Sets the SQLID.
     * 
     * @param SQLID
     */
    public void setSQLID(final Object key, final String SQLID) {
        this.SQLID_REGISTRY.put(key, SQLID);
    }
    
    /**
     * Sets the Default SQLID.
     * 
     * @param SQLID
     */
    public void setDefaultSQLID(final String SQLID) {
        this.SQLID_REGISTRY.put(DEFAULT_SQLID, SQLID);
    }
 
    
    /**
     * Sets the Active SQLID.
     * 
     * @param SQLID
     */
    public void setActiveSQLID(final String SQLID) {
        this.SQLID_REGISTRY.put(ACTIVE_SQLID, SQLID);
    }
    
    /**
     * Return the Active SQLID
     * 
     * @return active SQLID
     */
    public String getActiveSQLID() {
        // Goes through getSQLID, so when no active SQLID is set this returns the default SQLID, or
        // null if neither is set.
        return getSQLID(ACTIVE_SQLID);
    }

    
    /**
     * Sets Lpar Name.
     * 
     * @param lpar Lpar Name
     */
    public void setLpar(final String lpar) {
        this.lpar = lpar;
    }

    /**
     * Returns the Lpar Name
     * 
     * @return Lpar Name
     */
    public String getLpar() {
        return this.lpar;
    }
    
    /**
     * Return the SSID.
     * 
     * @return the SSID
     */
    public String getSSID() {
        return SSID;
    }

    /**
     * Sets the SSID.
     * 
     * @param SSID the SSID to set
     */
    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    /**
     * Return the system.
     * 
     * @return the system
     */
    public String getSystem() {
        return system;
    }

    /**
     * Sets the system.
     * 
     * @param system the system to set
     */
    public void setSystem(String system) {
        this.system = system;
    }
    
    /**
     * Sets the userId.
     * 
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Return the userId.
     * 
     * @return the userId.
     */
    public String getUserId() {
        return this.userId;
    }
    
    /**
     * Sets the password.
     * 
     * @param password
     */
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Return the password.
     * 
     * @return the password
     */
    public String getPassword() {
        return this.password;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public String toString() {
        // The password is masked as "****", and null is printed as "null", so log output never
        // shows the stored value.
        return new StringBuilder("ssid : ").append(SSID) 
                    .append(" system : ").append(system) 
                    .append(" userId : ").append(userId) 
                    .append(" password : ").append(password == null ? null : "****")
                    .toString();
    }

    /**
     * Return the DECP properties cache.
     * @return the DECPPropertiesCache
     */
    public static Map<String, Map<String, Object>> getDECPPropertiesCache() {
        return DECP_PROPS_CACHE;
    }
    
    /**
     * Stores a value in the session cache.
     * 
     * @param key cache key
     * @param value value to store
     */
    public static void put(final Keys key, final Object value) {
        // The map is not synchronized, so concurrent writers need their own locking.
        SESSION_CACHE.put(key, value);
    }

    /**
     * Returns a value from the session cache.
     * 
     * @param key cache key
     * @return the cached value, or null
     */
    public static Object get(final Keys key) {
        return SESSION_CACHE.get(key);
    }
    
    private Marshaller marshaller;

    private Unmarshaller unmarshaller;

    /**
     * Return the marshaller.
     * @return the marshaller
     */
    public Marshaller getMarshaller() {
        return marshaller;
    }

    /**
     * Sets the marshaller.
     * @param marshaller the marshaller to set
     */
    public void setMarshaller(Marshaller marshaller) {
        this.marshaller = marshaller;
    }

    /**
     * Return the unmarshaller.
     * @return the unmarshaller
     */
    public Unmarshaller getUnmarshaller() {
        return unmarshaller;
    }

    /**
     * Sets the unmarshaller.
     * @param unmarshaller the unmarshaller to set
     */
    public void setUnmarshaller(Unmarshaller unmarshaller) {
        this.unmarshaller = unmarshaller;
    }

    /**
     * Clears the session cache, the DECP properties cache and the SQLID registry.
     */
    public void clear() {
        // Clears the two static caches for every user of the class, not just for this instance.
        Context.SESSION_CACHE.clear();
        Context.DECP_PROPS_CACHE.clear();
        // After this, getSQLID, getDefaultSQLID and getActiveSQLID all return null until new
        // values are set.
        this.SQLID_REGISTRY.clear();
    }

}
