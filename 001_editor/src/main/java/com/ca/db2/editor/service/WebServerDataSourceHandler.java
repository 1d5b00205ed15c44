/*
 * Gives the editor its data by sending commands to a remote web server instead of opening database
 * connections, and turns the returned row sets into column, row, object and property models. login
 * creates the WebServer and opens a session, and every later call uses that server. getDBObjects
 * runs the DDF command once per subsystem and caches its connection properties in ssidCache.
 * getInputParams reads that cache for the per-object calls, so a subsystem must be cached before
 * its objects are read. Row data is paged: FETCH_DATA opens a server-side row set keyed by the
 * object's FQN and FETCH_NEXT continues it. A page shorter than the pagination count closes that
 * row set asynchronously.
 */
package com.ca.db2.editor.service;

import com.ca.db2.editor.common.Context;
import com.ca.db2.editor.common.FMDB2Exception;
import com.ca.db2.editor.core.WebServer;
import com.ca.db2.editor.core.WebServerCommand;
import com.ca.db2.editor.ui.i18n.WebServerBundle;
import com.ca.db2.editor.ui.model.ColumnModel;
import com.ca.db2.editor.ui.model.ConstraintModel;
import com.ca.db2.editor.ui.model.DBObject;
import com.ca.db2.editor.ui.model.LparNode;
import com.ca.db2.editor.ui.model.ObjectIdentity;
import com.ca.db2.editor.ui.model.RowModel;
import com.ca.db2.editor.ui.model.SubsystemNode;
import com.ca.db2.editor.ui.utils.CommonUtils;
import com.ca.db2.editor.ui.utils.DBObjectType;
import com.ca.db2.editor.ui.utils.DataTypeUtils;
import com.ca.db2.editor.ui.utils.QueryUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Data source handler based on the WebServer
 */
public class WebServerDataSourceHandler implements IDataSourceHandler {

    private static final Logger logger = Logger.getLogger(WebServerDataSourceHandler.class);
    /**
     * Maps a subsystem name to the properties returned by the DDF command, from which
     * getInputParams reads SSID_LOCATION, SSID_PORT and HOST_NAME. Only executeDDF adds entries,
     * and nothing in this class removes them.
     */
    Map<String, Map<String, String>> ssidCache = new HashMap<String, Map<String, String>>();

    /**
     * Stays null until login runs. logout checks for null, but the other methods call it directly,
     * so they need a successful login first.
     */
    private WebServer server = null;

    /**
     * Opens the session that every other call depends on. The elapsed time is logged only on
     * success, because the throw skips the timing line.
     */
    @Override
    public void login(String userId, String password, String hostname, String port) throws FMDB2Exception {
        long t1 = System.currentTimeMillis();
        // The default SQLID is the trimmed user id, while the WebServer below receives the user id
        // as given.
        Context.getInstance().setDefaultSQLID(userId.trim());
        // A non-numeric port makes Integer.parseInt throw NumberFormatException, which leaves this
        // method without being wrapped in an FMDB2Exception.
        server = new WebServer(userId, password, hostname, Integer.parseInt(port));
        // A session is opened only when authentication succeeds; a failed authenticate ends the
        // login with an FMDB2Exception.
        if (server.authenticate()) {
            server.initializeSession();
        } else {
            throw new FMDB2Exception("Login failed.");
        }
        CommonUtils.printExecutionTime("TIME TAKEN TO LOGIN IS : ", System.currentTimeMillis() - t1);
    }

    /**
     * Returns the result of destroySession, or true when login never created a server.
     */
    @Override
    public boolean logout() throws FMDB2Exception {
        if (server != null) {
            return server.destroySession();
        }
        return true;
    }

    @Override
    public List<ColumnModel> getColumnModels(ObjectIdentity identity) throws FMDB2Exception {
        return getColumns(identity);
    }

    /**
     * Releases the server-side row set identified by the object's FQN. The work is posted with
     * asyncExec, so this returns before the server is contacted. Failures there are only logged,
     * so a caller never sees an exception from the close itself.
     */
    @Override
    public void closeCachedRowSet(final ObjectIdentity identity) throws FMDB2Exception {
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                try {
                    // The inputs are built when the runnable runs on the display thread, not when
                    // this method is called. The active SQLID taken and reset by getInputParams is
                    // therefore whichever one is set at that later moment.
                    Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
                    inputs.put("SSID", identity.getSsid());
                    inputs.put("UUID", identity.getFQN());
                    String closeCrs = (String) server.execute(WebServerCommand.CLOSE_CRS, inputs);
                    logger.debug(closeCrs);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
        });
    }

    /**
     * Fetches the first page for the given query; paginate continues from the row set this call
     * opens.
     */
    @Override
    public List<RowModel> getRuntimeData(ObjectIdentity identity, List<ColumnModel> columnModels, String query)
            throws FMDB2Exception {
        return getRowData(WebServerCommand.FETCH_DATA, identity, columnModels, query);
    }

    /**
     * Returns the next page of the row set opened by getRuntimeData. An empty list means the
     * server had no more rows.
     */
    @Override
    public List<RowModel> paginate(ObjectIdentity identity, List<ColumnModel> columnModels) throws FMDB2Exception {
        try {
            StringBuilder message = new StringBuilder();
            List<RowModel> models = fetchNext(identity, columnModels);
            if (!models.isEmpty()) {
                message.append(new StringBuilder("Pagination has fetched ").append(models.size()).append(" rows for ")
                        .append(identity.getFQN()).toString());
            } else {
                message.append(WebServerBundle.INFO_NOMORE_FETCHDATA);
            }
            logger.info(message);
            return models;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new FMDB2Exception(WebServerBundle.ERROR_FETCH_ROWSET_FAILED, e);
        }
    }

    /**
     * The query is null because FETCH_NEXT continues the cursor named by the UUID input, and
     * getRowData sends SQL only for FETCH_DATA.
     */
    private List<RowModel> fetchNext(ObjectIdentity identity, List<ColumnModel> columnModels) throws FMDB2Exception {
        return getRowData(WebServerCommand.FETCH_NEXT, identity, columnModels, null);
    }

    /**
     * Shared page reader for the first and the following fetches. Each row becomes a RowModel
     * whose values are in column order. The row set is closed once a short page shows the data is
     * used up.
     */
    @SuppressWarnings("unchecked")
    private List<RowModel> getRowData(WebServerCommand cmd, ObjectIdentity identity, List<ColumnModel> columnModels,
            String query) throws FMDB2Exception {
        List<RowModel> models = new ArrayList<RowModel>();
        CachedRowSet crs = null;
        try {
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            // PAGE_SIZE comes from the context's pagination count, and the same value decides the
            // close at the end of this method. If the stored value is not an Integer, the cast
            // fails and the error is wrapped as a fetch failure.
            inputs.put("PAGE_SIZE", (Integer) Context.get(Context.Keys.PAGINATION_COUNT));
            inputs.put("SSID", identity.getSsid());
            inputs.put("UUID", identity.getFQN());
        
            // Only the first fetch carries SQL; FETCH_NEXT relies on the server-side state kept
            // under the UUID.
            if (cmd.equals(WebServerCommand.FETCH_DATA)) {
                inputs.put("SQL", query);
            }
            // A null row set yields an empty list, which is shorter than any positive page size
            // and so also triggers the close.
            crs = (CachedRowSet) server.execute(cmd, inputs);
            if (crs != null) {
                ResultSetMetaData metaData = crs.getMetaData();
                // Rows are read from getOriginal, the result set holding the original values of
                // the cached rows.
                ResultSet resultSet = crs.getOriginal();
                if (resultSet != null) {
                    // Row numbers restart at 1 on every call, so each page is numbered from 1
                    // rather than continuing from the previous page.
                    int idx = 1;
                    while (resultSet.next()) {
                        List<Object> data = new ArrayList<Object>();
                        // columnModels must list the columns in the same order as the result and
                        // have at least as many entries. A shorter list throws
                        // IndexOutOfBoundsException, which is reported as a fetch failure.
                        for (int i = 1; i <= metaData.getColumnCount(); i++) {
                            String colType = columnModels.get(i - 1).getColType();
                            Object value = resultSet.getObject(i);
                            // Date, time, timestamp and time-with-zone values are read as strings
                            // and trimmed of surrounding spaces rather than kept as JDBC objects.
                            // A null stays null.
                            if (DataTypeUtils.isDate(colType) || DataTypeUtils.isTime(colType)
                                    || DataTypeUtils.isTimestamp(colType) || DataTypeUtils.isTimeSTZ(colType)) {
                                value = resultSet.getString(i);
                                value = value != null ? value.toString().trim() : value;
                            }
                            data.add(value);
                        }
                        models.add(new RowModel(Integer.valueOf(idx++), data.toArray()));
                    }
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(identity + " : fetched " + models.size() + " rows");
            }
            // For example, with a page size of 100, a page of 37 rows closes the row set, while a
            // full page of 100 keeps it open for paginate.
            closeCachedRowSet(identity, models);
            return models;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new FMDB2Exception(WebServerBundle.ERROR_FETCH_ROWSET_FAILED, e);
        }
    }

    /**
     * Replaces every colon with a period and every space with a hyphen, so "10:20:30 5" becomes
     * "10.20.30-5"; null input returns null.
     */
    private String convertTimeStampformat(Object o) {
        if (o != null) {
            return o.toString().replace(':', '.').replace(' ', '-');
        }
        return null;
    }

    /**
     * No extra data is merged here; the given list is returned as is.
     */
    @Override
    public List<ColumnModel> updateColumnModelsWithXnetData(ObjectIdentity identity, List<ColumnModel> columnModels) {
        return columnModels;
    }

    /**
     * Lists the constraints of the object's table from SYSIBM.SYSTABCONST. All the constraints
     * found go into a single list under key 1, and the map stays empty when there are none.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<Integer, List<Object>> fetchUniqueConstraints(ObjectIdentity identity) throws FMDB2Exception {
        Map<Integer, List<Object>> cons = new HashMap<Integer, List<Object>>();
        try {
            // For aliases, synonyms and views the query targets the underlying table, using
            // TBCREATOR and TBNAME instead of the object's own creator and name.
            String creator = (!CommonUtils.isAlias(identity) && !CommonUtils.isSynonym(identity) && !CommonUtils
                    .isView(identity)) ? identity.getCreator() : identity.getTbcreator();
            String objectName = (!CommonUtils.isAlias(identity) && !CommonUtils.isSynonym(identity) && !CommonUtils
                    .isView(identity)) ? identity.getObjectName() : identity.getTbname();
            // The name goes through CommonUtils.escapeSpecialCharacters while the creator goes
            // through quoteLiteral, which doubles single quotes.
            objectName = CommonUtils.escapeSpecialCharacters(objectName);
            String sql = new StringBuilder("SELECT CONSTNAME,TYPE FROM SYSIBM.SYSTABCONST where TBNAME='")
                    .append(objectName).append("' and TBCREATOR='").append(quoteLiteral(creator)).append("'").toString();
            // Unlike most calls here, no SSID input is added; only the connection properties, the
            // SQLID and the SQL are sent.
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            logger.info(sql);
            inputs.put("SQL", sql);
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.FETCH_UNIQUE_CONST, inputs);
            List<Object> models = new ArrayList<Object>();
            int index = 1;
            // The index goes back to 1 after each row, so every row reads CONSTNAME from column 1
            // and TYPE from column 2.
            while (crs.next()) {
                ConstraintModel model = new ConstraintModel();
                model.setName(crs.getString(index++));
                model.setType(crs.getString(index++));
                models.add(model);
                index = 1;
            }
            if (!models.isEmpty()) {
                cons.put(new Integer(1), models);
            }
            return cons;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FMDB2Exception(WebServerBundle.ERROR_QUERY_UNIQUE_CONSTRAINTS_FAILED, e);
        }
    }

    @Override
    public boolean releaseConnections() {
        return false;
    }

    /**
     * Runs an insert and returns the generated key values by column name. A null row set or result
     * set gives an empty map.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Integer> insert(ObjectIdentity identity, String sql) throws FMDB2Exception {
        try {

            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            Map<String, Integer> generatedKeys = new LinkedHashMap<String, Integer>();
            logger.info(sql);
            inputs.put("SQL", sql);
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.INSERT_ROWS, inputs);
            if (crs != null) {
                ResultSetMetaData metaData = crs.getMetaData();
                ResultSet resultSet = crs.getOriginal();
                // Column names are collected once from the metadata so each row can be read by
                // name.
                String[] columnNames = new String[metaData.getColumnCount()];
                for (int i = 0; i < metaData.getColumnCount(); i++) {
                    columnNames[i] = metaData.getColumnName(i + 1);
                }
                if (resultSet != null) {
                    // Only non-null values are stored. If several rows come back, a later row
                    // overwrites the value for the same column, and the LinkedHashMap keeps the
                    // order in which columns were first added.
                    while (resultSet.next()) {
                        for (String column : columnNames) {
                            Object value = resultSet.getObject(column);
                            if (value != null)
                                generatedKeys.put(column, (Integer) value);
                        }
                    }
                    return generatedKeys;
                } else
                    return generatedKeys;
            } else
                return generatedKeys;
        } catch (Exception e) {
            logger.error(new StringBuilder("Insert operation failed for ").append(identity).toString(), e);
            throw new FMDB2Exception(e.getMessage());
        }
    }

    /**
     * The server returns the affected row count as an Integer. A count of zero means no row
     * matched the statement, which is reported as the editor's data being out of sync. That
     * exception is caught by this method's own catch, logged and rethrown with the same message.
     */
    @Override
    public void update(ObjectIdentity identity, String sql) throws FMDB2Exception {

        try {
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            logger.info(sql);
            inputs.put("SQL", sql);
            Object returnValue = server.execute(WebServerCommand.UPDATE_ROWS, inputs);
            logger.debug(new StringBuilder("RETURN_VALUE for UPDATE : ").append(returnValue).toString());
            if (((Integer) returnValue).intValue() == 0) {
                throw new FMDB2Exception("Update Failed. Data out of Sync with DB2.");
            }
        } catch (Exception e) {
            logger.error(new StringBuilder("Update operation failed for ").append(identity).toString(), e);
            throw new FMDB2Exception(e.getMessage());
        }

    }

    /**
     * Uses the same row-count check as update: zero rows is treated as an out-of-sync failure.
     * When at least one row is deleted, the method returns false.
     */
    @Override
    public boolean delete(ObjectIdentity identity, String sql) throws FMDB2Exception {

        try {
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            logger.info(sql);
            inputs.put("SQL", sql);
            Object returnValue = server.execute(WebServerCommand.DELETE_ROWS, inputs);
            logger.debug(new StringBuilder("RETURN_VALUE for DELETE : ").append(returnValue).toString());
            if (((Integer) returnValue).intValue() == 0) {
                throw new FMDB2Exception("Delete failed. Data out of Sync with DB2.");
            }
            return false;
        } catch (Exception e) {
            logger.error(new StringBuilder("Delete operation failed for ").append(identity).toString(), e);
            throw new FMDB2Exception(e.getMessage());
        }
    }

    @Override
    public Object execute(ObjectIdentity identity, String sql, boolean isSelect, Integer paginationCount)
            throws Exception {
        return null;
    }

    /**
     * Asks the server for the subsystem names without inputs. The raw name list, null entries
     * included, is stored in the context as ACTIVE_SUBSYSTEMS. Nodes are created only for non-null
     * names, each attached to the given LPAR.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<SubsystemNode> getSubsystems(LparNode lpar, boolean onDemandLoading) throws FMDB2Exception {
        try {
            List<SubsystemNode> subsystems = new ArrayList<SubsystemNode>();
            List<String> subsystemNames = (List<String>) server.execute(WebServerCommand.FETCH_SUBSYSTEMS, null);
            Context.put(Context.Keys.ACTIVE_SUBSYSTEMS, subsystemNames.toArray(new String[subsystemNames.size()]));
            for (String s : subsystemNames) {
                if (s != null) {
                    subsystems.add(new SubsystemNode(s, lpar));
                }
            }
            return subsystems;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new FMDB2Exception(e.getMessage());
        }
    }

    /**
     * Always returns a single LPAR node named from the context.
     */
    @Override
    public List<LparNode> getLpars() {
        List<LparNode> lparNodes = new ArrayList<LparNode>();
        LparNode node = new LparNode(Context.getInstance().getLpar());
        lparNodes.add(node);
        return lparNodes;
    }

    /**
     * Lists tables, views and aliases of a subsystem from SYSIBM.SYSTABLES. This is also where a
     * subsystem's DDF properties are loaded, so later per-object calls for that subsystem depend
     * on it.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<DBObject> getDBObjects(SubsystemNode subsystem, String condition, ArrayList<DBObjectType> objectTypes)
            throws FMDB2Exception {
        List<DBObject> dbObjects = new ArrayList<DBObject>(1000);
        try {
            // The DDF command runs only on the first request for a subsystem; later requests reuse
            // the cached properties.
            if (!ssidCache.containsKey(subsystem.getName())) {
                executeDDF(subsystem.getName());
            }
            StringBuffer sql = new StringBuffer();
            StringBuffer objTypes = new StringBuffer();
            // Builds the comma-separated type codes for the IN list. For example, TABLE and ALIAS
            // give 'T','A', VIEW alone gives 'V', and all three give 'T','V','A'.
            if (objectTypes.contains(DBObjectType.TABLE)) {
                objTypes.append("'T'");
            }
            if (objectTypes.contains(DBObjectType.TABLE) && objectTypes.contains(DBObjectType.VIEW)) {
                objTypes.append(",");
                objTypes.append("'V'");
            } else if (objectTypes.contains(DBObjectType.VIEW)) {
                objTypes.append("'V'");
            }
            if ((objectTypes.contains(DBObjectType.TABLE) || objectTypes.contains(DBObjectType.VIEW))
                    && objectTypes.contains(DBObjectType.ALIAS)) {
                objTypes.append(",");
                objTypes.append("'A'");
            } else if (objectTypes.contains(DBObjectType.ALIAS)) {
                objTypes.append("'A'");
            }
            // The caller's condition is inserted as-is in place of ##CONDITION##, so it must be a
            // complete SQL predicate.
            sql.append("(SELECT  NAME, CREATOR, TYPE, TBCREATOR, TBNAME, LOCATION FROM SYSIBM.SYSTABLES WHERE TYPE IN (##N##) AND ##CONDITION##)"
                    .replace("##CONDITION##", condition).replace("##N##", objTypes));
            Map<String, Object> inputs = getInputParams(ssidCache.get(subsystem.getName()));
            logger.info(sql.toString());
            inputs.put("SQL", sql.toString());
            inputs.put("SSID", subsystem.getName());
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.GET_DBOBJECTS, inputs);
            // The row count is only logged; DSEUtils.prepareDBObjects builds the result from the
            // row set itself.
            int Objsize = crs.size();
            logger.debug(new StringBuilder("Objects size is").append(Objsize).toString());
            dbObjects = DSEUtils.prepareDBObjects(subsystem.getLpar().getName(), subsystem.getName(), crs);
            return dbObjects;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            logger.error(WebServerBundle.ERROR_QUERY_OBJECT_FAILED, e);
            throw new FMDB2Exception(e.getMessage(), e);
        }
    }

    /**
     * Reads the SYSIBM.SYSVIEWDEP rows of the object and returns them as a flat list of BTYPE,
     * BNAME and BCREATOR values, three per dependency. Only aliases and synonyms resolve to their
     * base table here; views use their own creator and name.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public List<String> getDependencyOnSingleTable(ObjectIdentity identity) throws FMDB2Exception {
        try {
            String creator = (!CommonUtils.isAlias(identity) && !CommonUtils.isSynonym(identity)) ? identity
                    .getCreator() : identity.getTbcreator();
            String objectName = (!CommonUtils.isAlias(identity) && !CommonUtils.isSynonym(identity)) ? identity
                    .getObjectName() : identity.getTbname();
            String CHECK_SYSVIEW_DEP = new StringBuilder(
                    "SELECT BTYPE,BNAME,BCREATOR FROM SYSIBM.SYSVIEWDEP WHERE DCREATOR = '").append(quoteLiteral(creator))
                    .append("' AND DNAME = '").append(quoteLiteral(objectName)).append("'").toString();
            logger.info(CHECK_SYSVIEW_DEP);
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            inputs.put("SQL", CHECK_SYSVIEW_DEP);
            inputs.put("SSID", identity.getSsid());
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.DEPENDENCY_ON_SINGLE_TABLE, inputs);
            ResultSetMetaData metaData = crs != null ? crs.getMetaData() : null;
            ResultSet resultSet = crs != null ? crs.getOriginal() : null;
            // An alias or synonym with no row set returns an empty list. For other object types a
            // missing row set falls through to the null return below.
            if ((CommonUtils.isAlias(identity) || CommonUtils.isSynonym(identity)) && crs == null) {
                return Collections.EMPTY_LIST;
            }
            List<String> viewDeps = new ArrayList<String>();
            if (crs != null && resultSet != null && metaData != null) {
                // Values are appended row by row in column order, so the list reads BTYPE, BNAME,
                // BCREATOR, BTYPE, and so on.
                while (resultSet.next()) {
                    for (int i = 0; i < metaData.getColumnCount(); i++) {
                        String column = metaData.getColumnName(i + 1);
                        viewDeps.add(resultSet.getString(column));
                    }
                }
            }
            // Only the first dependency's BTYPE is compared with DBObjectType.TABLE's type string.
            // The list is returned when it matches, and null is returned otherwise, including when
            // nothing was found.
            if (viewDeps == null || viewDeps.isEmpty()
                    || !viewDeps.get(0).equals(DBObjectType.TABLE.getType().toString())) {
                return null;
            }
            return viewDeps;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new FMDB2Exception(WebServerBundle.ERROR_QUERY_DEPENDENT_ON_SINGLETABLE_FAILED, e);
        }
    }

    /**
     * Reads the object's catalog row and returns it as column name to string value, skipping
     * columns whose type is bit data.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getProperties(ObjectIdentity identity) throws FMDB2Exception {
        StringBuffer buffer = new StringBuffer();
        try {
            // Views select an explicit column list from SYSIBM.SYSVIEWS, while other object types
            // use SELECT * on the table chosen by getCatalogTable.
            if (CommonUtils.isView(identity)) {
                buffer = new StringBuffer(
                        "SELECT NAME,CREATOR,SEQNO,CHECK,IBMREQD,TEXT,PATHSCHEMAS,RELCREATED,TYPE,REFRESH,ENABLE,MAINTENANCE,REFRESH_TIME,ISOLATION,SIGNATURE,APP_ENCODING_CCSID,OWNER,OWNERTYPE,ENVID FROM ")
                        .append(getCatalogTable(identity.getObjectType()));
            } else
                buffer = new StringBuffer("SELECT * FROM ").append(getCatalogTable(identity.getObjectType()));
            buffer.append(" WHERE ");
            buffer.append("NAME").append("=").append(QueryUtils.encloseInSingleQuotes(identity.getObjectName()));
            buffer.append(" AND ");
            buffer.append("CREATOR").append("=").append(QueryUtils.encloseInSingleQuotes(identity.getCreator()));
            // Synonyms are matched on NAME and CREATOR only; every other type also filters on TYPE
            // using the object type's code.
            if (!CommonUtils.isSynonym(identity)) {
                buffer.append(" AND ");
                buffer.append("TYPE").append("=")
                        .append(QueryUtils.encloseInSingleQuotes(identity.getObjectType().getType()));
            }
            String sql = buffer.toString();
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            inputs.put("SQL", sql);
            inputs.put("SSID", identity.getSsid());
            logger.info(sql);
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.GET_PROPERTIES, inputs);
            ResultSetMetaData metaData = crs.getMetaData();
            ResultSet resultSet = crs.getOriginal();
            // If several rows match, values from a later row replace those of earlier rows under
            // the same column name. The LinkedHashMap keeps the columns in result order.
            if (crs != null && resultSet != null && metaData != null) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                while (resultSet.next()) {
                    for (int i = 0; i < metaData.getColumnCount(); i++) {
                        String column = metaData.getColumnName(i + 1);
                        if (!isOfTypeBitData(metaData.getColumnTypeName(i + 1))) {
                            map.put(column, resultSet.getString(column));
                        }
                    }
                }
                return map;
            }
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            throw new FMDB2Exception(WebServerBundle.ERROR_OBJECT_PROPERTIES_FAILED, e);
        }
        // Reached when the result set or metadata is null, giving an empty map instead of null.
        return Collections.emptyMap();
    }

    /**
     * Doubles each single quote so the value can sit inside a SQL string literal, for example A'B
     * becomes A''B; null stays null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Matches only these two exact type-name spellings; any other spelling counts as not bit data.
     */
    private boolean isOfTypeBitData(String dataType) {
        if ("CHAR FOR BIT DATA".equals(dataType) || "VARCHAR FOR BIT DATA".equals(dataType)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLicensed() {
        return false;
    }

    /**
     * Reads the SYSIBM.SYSCOLUMNS row for one column of the object's table, which
     * CommonUtils.getObjectName and getCreator resolve. Bit-data columns are skipped, as in
     * getProperties.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> getColumnProperties(ObjectIdentity identity, String columnName) throws FMDB2Exception {
        try {
            StringBuffer buffer = new StringBuffer("SELECT * FROM ").append("SYSIBM.SYSCOLUMNS");
            buffer.append(" WHERE ");
            buffer.append("NAME").append("=").append(QueryUtils.encloseInSingleQuotes(columnName));
            buffer.append(" AND ");
            buffer.append("TBNAME").append("=")
                    .append(QueryUtils.encloseInSingleQuotes(CommonUtils.getObjectName(identity)));
            buffer.append(" AND ");
            buffer.append("TBCREATOR").append("=")
                    .append(QueryUtils.encloseInSingleQuotes(CommonUtils.getCreator(identity)));
            String sql = buffer.toString();
            logger.info(sql);
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            inputs.put("SQL", sql);
            inputs.put("SSID", identity.getSsid());
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.GET_COLUMN_PROPERTIES, inputs);
            ResultSetMetaData metaData = crs.getMetaData();
            ResultSet resultSet = crs.getOriginal();
            if (crs != null && resultSet != null && metaData != null) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                while (resultSet.next()) {
                    for (int i = 0; i < metaData.getColumnCount(); i++) {
                        String column = metaData.getColumnName(i + 1);
                        if (!isOfTypeBitData(metaData.getColumnTypeName(i + 1))) {
                            map.put(column, resultSet.getString(column));
                        }
                    }
                }
                return map;
            }
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            logger.error(WebServerBundle.ERROR_COLUMN_PROPERTIES_FAILED, e);
            throw new FMDB2Exception(WebServerBundle.ERROR_COLUMN_PROPERTIES_FAILED, e);
        }
        return Collections.emptyMap();
    }

    /**
     * The columns come back ordered by COLNO, which gives the order getRowData relies on when it
     * pairs column models with result columns.
     */
    @Override
    public List<ColumnModel> getColumns(ObjectIdentity identity) throws FMDB2Exception {
        try {
            String sql = "SELECT  NAME, COLNO, COLTYPE, LENGTH, SCALE, NULLS, DEFAULTVALUE, FOREIGNKEY, DATATYPEID, TYPENAME, DEFAULT, UPDATES  FROM  SYSIBM.SYSCOLUMNS";
            StringBuffer buffer = new StringBuffer(sql).append(" WHERE ");
            buffer.append("TBNAME").append("=")
                    .append(QueryUtils.encloseInSingleQuotes(CommonUtils.getObjectName(identity)));
            buffer.append(" AND ");
            buffer.append("TBCREATOR").append("=")
                    .append(QueryUtils.encloseInSingleQuotes(CommonUtils.getCreator(identity)));
            buffer.append(" ").append("ORDER BY").append(" COLNO");
            sql = buffer.toString();
            logger.info(sql);
            Map<String, Object> inputs = getInputParams(ssidCache.get(identity.getSsid()));
            inputs.put("SQL", sql);
            inputs.put("SSID", identity.getSsid());
            CachedRowSet crs = (CachedRowSet) server.execute(WebServerCommand.GET_COLUMNS, inputs);
            // A null row set is taken to mean the object does not exist. For an alias, the message
            // names the underlying table.
            if (crs == null) {
                String msg = CommonUtils.isAlias(identity) ? "Underlying object " : "Object ";
                String objectName = CommonUtils.isAlias(identity) ? identity.getTbname() : identity.getObjectName();
                throw new FMDB2Exception(new StringBuilder(String.valueOf(msg)).append(objectName)
                        .append(" doesn't exist.").toString());
            }
            List<ColumnModel> models = new ArrayList<ColumnModel>();
            int index = 1;
            // Fields are read by position, so the order of these reads must match the SELECT list.
            // The index goes back to 1 after each row.
            while (crs.next()) {
                ColumnModel model = new ColumnModel();
                model.setName(crs.getString(index++));
                model.setColNo(crs.getShort(index++));
                // COLTYPE is trimmed because getRowData compares it through DataTypeUtils to pick
                // the date and time columns.
                model.setColType(crs.getString(index++).trim());
                model.setLength(crs.getShort(index++));
                model.setScale(crs.getShort(index++));
                model.setNulls(crs.getString(index++));
                model.setDefaultValue(crs.getString(index++));
                model.setForeignKey(crs.getString(index++));
                model.setDataTypeId(crs.getInt(index++));
                model.setTypename(crs.getString(index++));
                model.setDefault(crs.getString(index++));
                model.setUpdates(crs.getString(index++));
                models.add(model);
                index = 1;
            }
            return models;
        } catch (FMDB2Exception e) {
            throw e;
        } catch (Exception e) {
            logger.error(new StringBuilder("Problem while to identify the columns of ").append(identity).toString(), e);
            return Collections.emptyList();
        }
    }

    @Override
    public HashMap<Integer, List<Object>> fetchMore(ObjectIdentity identity) throws FMDB2Exception {
        return null;
    }

    /**
     * Loads a subsystem's DECP properties into the context cache only when that subsystem is not
     * cached yet. An empty result raises an error and caches nothing, so the next call tries
     * again. Only SSID is sent, so the active SQLID is not used or reset here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void loadDECPProperties(String ssid) throws FMDB2Exception {
        try {
            if (!Context.getDECPPropertiesCache().containsKey(ssid)) {
                logger.debug(new StringBuilder("ssid : ").append(ssid).toString());
                try {
                    Map<String, Object> inputs = new HashMap<String, Object>();
                    inputs.put("SSID", ssid);
                    Map<String, Object> decpProps = (Map<String, Object>) server.execute(WebServerCommand.GET_DECP,
                            inputs);
                    // A null result makes isEmpty throw NullPointerException, which the outer
                    // catch wraps as a DECP loading failure.
                    if (decpProps.isEmpty()) {
                        throw new FMDB2Exception(WebServerBundle.ERROR_SUBSYSTEM_DECP_FAILED);
                    }
                    Context.getDECPPropertiesCache().put(ssid, decpProps);
                } catch (FMDB2Exception e) {
                    logger.error(e);
                    throw e;
                }
            }
        } catch (FMDB2Exception e) {
            logger.error(e);
            throw e;
        } catch (Exception e) {
            logger.error(e);
            throw new FMDB2Exception(WebServerBundle.ERROR_LOADING_DECP_FAILED, e);
        }
    }

    /**
     * Picks the catalog table that holds an object's definition. Tables, aliases and any other
     * type not listed use SYSIBM.SYSTABLES.
     */
    private String getCatalogTable(DBObjectType objectType) {
        switch (objectType) {
        case TABLE:
        case ALIAS:
            return "SYSIBM.SYSTABLES";
        case VIEW:
            return "SYSIBM.SYSVIEWS";
        case SYNONYM:
            return "SYSIBM.SYSSYNONYMS";
        default:
            return "SYSIBM.SYSTABLES";
        }
    }

    /**
     * Writes only the column names of the row set to standard output; no row values are printed.
     */
    private void printResultSet(CachedRowSet rs) {
        try {
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            List<String> columns = new ArrayList<String>();
            for (int i = 0; i < columnCount; i++) {
                columns.add(metaData.getColumnName(i + 1));
            }
            System.out.println(columns);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Executes the DDF command for the given subsystem and caches the returned
     * subsystem properties.
     * 
     * @param ssid
     * @throws FMDB2Exception
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> executeDDF(String ssid) throws FMDB2Exception {
        // An empty property map raises ERROR_DDFREPORT_FAILED before anything is cached, so the
        // next getDBObjects for that subsystem runs the command again. Runtime exceptions such as
        // a failed cast are not caught here and reach getDBObjects, which wraps them.
        try {
            Map<String, Object> inputs = new HashMap<String, Object>();
            inputs.put("SSID", ssid);
            Map<String, String> ssidProps = (Map<String, String>) server.execute(WebServerCommand.EXECUTE_DDF, inputs);
            if (ssidProps.isEmpty()) {
                throw new FMDB2Exception(WebServerBundle.ERROR_DDFREPORT_FAILED);
            }
            ssidCache.put(ssid, ssidProps);
            return ssidProps;
        } catch (FMDB2Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds the common connection inputs for a subsystem; the active SQLID is
     * consumed and reset.
     * 
     * @param ssidProps
     * @return
     */
    private Map<String, Object> getInputParams(Map<String, String> ssidProps) {
        // A new map is built on each call so callers can add their own keys. Properties missing
        // from the DDF map are sent as null. If the subsystem is not in ssidCache, ssidProps is
        // null and the first get throws NullPointerException.
        Map<String, Object> inputs = new HashMap<String, Object>();
        inputs.put("SSID_LOCATION", ssidProps.get("SSID_LOCATION"));
        inputs.put("SSID_PORT", ssidProps.get("SSID_PORT"));
        inputs.put("HOST_NAME", ssidProps.get("HOST_NAME"));
        inputs.put("SQLID", Context.getInstance().getActiveSQLID());
        // Because the SQLID is cleared right after it is read, a value set in the context applies
        // only to the next request built, and later requests send null until it is set again.
        Context.getInstance().setActiveSQLID(null);
        return inputs;
    }

    /**
     * Closes the server-side row set when a page comes back with fewer rows than the pagination
     * count. The public overload it calls only posts the close to the display thread, so this call
     * does not wait for the server. Any error while posting is logged.
     */
    private void closeCachedRowSet(ObjectIdentity identity, List<RowModel> rowModels) {
        if (rowModels.size() < (Integer) Context.get(Context.Keys.PAGINATION_COUNT)) {
            try {
                closeCachedRowSet(identity);
                logger.info("No more data in the Object");
            } catch (FMDB2Exception e) {
                logger.error(WebServerBundle.ERROR_CLOSE_ROWSET_FAILED);
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
