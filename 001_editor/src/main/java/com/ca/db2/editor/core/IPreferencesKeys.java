package com.ca.db2.editor.core;

/**
 * Keys into the preference files. Most values end in _PREF_KEY, which keeps them distinct from the
 * similarly named Context.Keys constants.
 */
public interface IPreferencesKeys
{
    final static String cacopyright = "Copyright \u00a9 2016 Example Corp";

    /** Preferences file name to save/retrieve the user login information. */
    static final String LOGIN_PREFERENCES_FILE_NAME = "fmdb2_login.pref";
    
    /** Preferences file name to save/retrieve the user profile information. */
    static final String PROFILE_PREFERENCES_FILE_NAME = "fmdb2_profile.pref";

    /** Key to fetch the host name from preferences file. */
    static final String HOST_NAME = "HOST_NAME_PREF_KEY";

    /** Key to fetch the port number from preferences file. */
    static final String PORT_NUM = "PORT_NUM_PREF_KEY";

    /** Key to fetch the user identifier from preferences file. */
    static final String USER_ID = "USER_ID_PREF_KEY";

    /** Key to fetch the last login time from preferences file. */
    static final String LAST_LOGIN_TIME = "LAST_LOGIN_TIME_PREF_KEY";

    /** Case insensitive information. */
    static final String CASE_INSENSITIVE = "CASE_INSENSITIVE_PREF_KEY";

    /** Selected subsystsems  */
    static final String SELECTED_SUBSYSTEMS = "SELECTED_SUBSYSTEMS_PREF_KEY";
    
    /** Key to fetch the SQLID from preferences file. */
    static final String SQLID = "SQLID_PREF_KEY";

    /** Max rows fetch Limit.   */
    static final String PAGINATION_COUNT = "SQL_PAGINATION_COUNT_PREF_KEY";
    /**
     * No Javadoc. This is the preferences key for the DSE per-group fetch limit that
     * Context.Keys.DSE_PER_GRP_FETCH_LIMIT caches.
     */
    static final String DSE_PER_GRP_FETCH_LIMIT = "DSE_PER_GRP_FETCH_LIMIT_PREF_KEY";
    
    /** Host names string.  */
    static final String HOST_NAMES = "HOST_NAMES_PREF_KEY";
    
    /**
     * Preference keys for the agent settings, matching Context.Keys.XNET_AGENT and OFA_AGENT.
     */
    static final String XNET_AGENT = "XNET_AGENT_PREF_KEY";
    static final String OFA_AGENT = "OFA_AGENT_PREF_KEY";
}
