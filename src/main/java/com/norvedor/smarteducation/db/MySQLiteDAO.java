/*
 * Stores contact and organization records in two SQLite tables, contacts_table and organize_table,
 * and reads them back as bean entities. Each public method opens a writable database from the
 * helper into the shared db field and does one delete, update, insert or query. It then closes the
 * cursor and database in a finally block through closeCursorAndSQLite, so db and cursor hold state
 * only for the length of one call. Because those fields are shared, calls on one instance must not
 * overlap, or one call closes the database another is still using. getOrgStringOrgID combines the
 * contact query by organization with the child-organization query to walk down the organization
 * tree.
 */
package com.norvedor.smarteducation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvedor.smarteducation.bean.ContactsSqlBean;
import com.norvedor.smarteducation.bean.OrganizeSqlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Write and search methods for both tables; numeric sort and order values go in as ints and come
 * back as strings.
 */
public class MySQLiteDAO {

    /**
     * Supplies the database for every call; set once in the constructor and only cleared by
     * clearCache.
     */
    private MySQLiteHelp help;
    /**
     * Database opened by the current call; reset to null after each call so a later call never
     * reuses a closed handle.
     */
    private SQLiteDatabase db;

    /**
     * Result cursor of the current query; only the read methods set it, and the shared close step
     * releases it before the database.
     */
    private Cursor cursor;

    /**
     * Only the helper is created here; no database is opened until a method calls
     * getWritableDatabase.
     */
    public MySQLiteDAO(Context context) {
        if (help == null) {
            help = new MySQLiteHelp(context);
        }
    }

    /**
     * After this the helper is null, so every later call on this instance fails at
     * help.getWritableDatabase. The delete methods then throw a RuntimeException, and the other
     * methods return false or an empty list.
     */
    public void clearCache() {
        if (help != null) {
            help = null;
        }


        // Releases any cursor or database still held.
        closeCursorAndSQLite();
    }

    /**
     * --------------- contactsBean:通讯录 -----------------
     */


    /**
     * deleteContactsItem(删除通讯录)
     */
    public void deleteContactsItem(String c_id) {
        // Removes the rows whose cid equals c_id; matching no row is not an error.
        try {

            db = help.getWritableDatabase();

            db.delete("contacts_table", "cid=?", new String[]{c_id});


        } catch (Exception e) {
            // The new exception carries only the text of the original one, not the exception
            // itself as its cause.
            throw new RuntimeException(e.toString());
        } finally {
            closeCursorAndSQLite();
        }
    }

    /**
     * deleteAllContactsItem(删除所有通讯录)
     */
    public void deleteAllContactsItem() {
        // A null where clause makes delete remove every row of the table.
        try {
            db = help.getWritableDatabase();
            db.delete("contacts_table", null, null);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            closeCursorAndSQLite();
        }
    }
    /**
     * Updates existing rows, matched by cid, from each entry of the bean; no row is inserted when
     * an id is not found. One ContentValues is reused for all entries, so a key that is put only
     * conditionally keeps the previous entry's value. For example, if entry A has sort "3" and
     * entry B has an empty sort, B's row is also written with sort 3. There is no transaction, so
     * entries updated before a failure stay changed even though the method returns false.
     */
    public boolean updateContactsItem(ContactsSqlBean contactBean) {
        try {

            db = help.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (contactBean != null && contactBean.getData() != null) {
                for (int i = 0; i < contactBean.getData().size(); i++) {
                    values.put("avatar", contactBean.getData().get(i).getAvatar());
                    values.put("department", contactBean.getData().get(i).getDepartment());
                    values.put("email", contactBean.getData().get(i).getEmail());
                    values.put("full_initial", contactBean.getData().get(i).getFull_initial());
                    values.put("initial", contactBean.getData().get(i).getInitial());
                    values.put("moblie_phone", contactBean.getData().get(i).getMobile_phone());
                    values.put("name", contactBean.getData().get(i).getName());
                    values.put("nick_name", contactBean.getData().get(i).getNick_name());
                    values.put("org_code", contactBean.getData().get(i).getOrg_code());
                    values.put("org_id", contactBean.getData().get(i).getOrg_id());
                    values.put("org_name", contactBean.getData().get(i).getOrg_name());
                    values.put("pinyin", contactBean.getData().get(i).getPinyin());
                    values.put("sign_text", contactBean.getData().get(i).getSign_text());
                    values.put("telephone", contactBean.getData().get(i).getTelephone());
                    // select_content is the name followed by the pinyin, e.g. "Li" and "li" give
                    // "Lili"; the LIKE searches match against it. A null part is joined as the
                    // text "null".
                    values.put("select_content", contactBean.getData().get(i).getName()+contactBean.getData().get(i).getPinyin());

                    if(contactBean.getData().get(i).getSort() != null && contactBean.getData().get(i).getSort().length() > 0) {
                        // A sort value that is not a plain integer, e.g. "3a", makes parseInt
                        // throw; the catch below then returns false.
                        values.put("sort", Integer.parseInt(contactBean.getData().get(i).getSort()));
                    }
                    // The row key is the entry id stored in cid; a count of zero updated rows is
                    // not checked.
                    db.update("contacts_table", values, "cid=?", new String[]{contactBean.getData().get(i).getId()});
                }
            }

        } catch (Exception e) {
            // Any failure, including a null helper after clearCache, is reported only as false.
            return false;
        } finally {
            closeCursorAndSQLite();
        }

        return true;
    }
    /**
     * Rewrites one contact's profile fields by cid. pinyin, initial, full_initial, sort and
     * select_content are not touched, so name search still matches the text stored by the last
     * full insert or update. A null entity does nothing and still returns true.
     */
    public boolean updateContactsItemById(ContactsSqlBean.ContactsSqlEntity contactBean) {
        try {

            db = help.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (contactBean != null) {

                values.put("avatar", contactBean.getAvatar());
                values.put("department", contactBean.getDepartment());
                values.put("email", contactBean.getEmail());
                values.put("moblie_phone", contactBean.getMobile_phone());
                values.put("name", contactBean.getName());
                values.put("nick_name", contactBean.getNick_name());
                values.put("org_code", contactBean.getOrg_code());
                values.put("org_id", contactBean.getOrg_id());
                values.put("org_name", contactBean.getOrg_name());
                values.put("sign_text", contactBean.getSign_text());
                values.put("telephone", contactBean.getTelephone());
                db.update("contacts_table", values, "cid=?", new String[]{contactBean.getId()});

            }

        } catch (Exception e) {
            return false;
        } finally {
            closeCursorAndSQLite();
        }

        return true;
    }

    /**
     * Inserts one row per entry, with the same reused ContentValues as the update method, so a
     * missing sort repeats the previous entry's sort.
     */
    public boolean insertContactsData(ContactsSqlBean contactBean) {
        boolean isIns = false;
        try {

            db = help.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (contactBean != null && contactBean.getData() != null) {
                for (int i = 0; i < contactBean.getData().size(); i++) {

                    values.put("avatar", contactBean.getData().get(i).getAvatar());
                    values.put("department", contactBean.getData().get(i).getDepartment());
                    values.put("email", contactBean.getData().get(i).getEmail());
                    values.put("full_initial", contactBean.getData().get(i).getFull_initial());
                    values.put("initial", contactBean.getData().get(i).getInitial());
                    values.put("moblie_phone", contactBean.getData().get(i).getMobile_phone());
                    values.put("name", contactBean.getData().get(i).getName());
                    values.put("nick_name", contactBean.getData().get(i).getNick_name());
                    values.put("org_code", contactBean.getData().get(i).getOrg_code());
                    values.put("org_id", contactBean.getData().get(i).getOrg_id());
                    values.put("org_name", contactBean.getData().get(i).getOrg_name());
                    values.put("pinyin", contactBean.getData().get(i).getPinyin());
                    values.put("sign_text", contactBean.getData().get(i).getSign_text());
                    values.put("telephone", contactBean.getData().get(i).getTelephone());

                    if(contactBean.getData().get(i).getSort() != null && contactBean.getData().get(i).getSort().length() > 0) {
                        values.put("sort", Integer.parseInt(contactBean.getData().get(i).getSort()));
                    }


                    // cid holds the entry id, the key the update and delete methods match on.
                    values.put("cid", contactBean.getData().get(i).getId());
                    values.put("select_content", contactBean.getData().get(i).getName()+contactBean.getData().get(i).getPinyin());

                    // SQLiteDatabase.insert reports a failed row, such as a constraint conflict,
                    // by returning -1 rather than throwing. That result is ignored, so such a row
                    // does not turn the method's result to false.
                    db.insert("contacts_table", null, values);
                }
            }
            // Reached whenever the loop ends without an exception, including when the bean or its
            // data is null.
            isIns = true;
        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();
        }
        return isIns;
    }
    /**
     * Reads every contact row in table order, with no ORDER BY, into new entities. full_initial
     * and select_content are not read back. If an exception occurs partway, the entities built so
     * far are still returned.
     */
    public List<ContactsSqlBean.ContactsSqlEntity> getContacts() {
        List<ContactsSqlBean.ContactsSqlEntity> spList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
        try {
            db = help.getWritableDatabase();

            // Passing null for every clause selects all columns of all rows.
            cursor = db.query("contacts_table", null, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ContactsSqlBean.ContactsSqlEntity spEntity = new ContactsSqlBean.ContactsSqlEntity();

                spEntity.setId(cursor.getString(cursor.getColumnIndex("cid")));
                spEntity.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                spEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                spEntity.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
                spEntity.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                spEntity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                spEntity.setInitial(cursor.getString(cursor.getColumnIndex("initial")));

                spEntity.setMobile_phone(cursor.getString(cursor.getColumnIndex("moblie_phone")));
                spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("org_code")));
                spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("org_id")));
                spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("org_name")));
                // sort is read as an int and turned into text, e.g. 3 becomes "3".
                spEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort"))+"");

                spEntity.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));

                spEntity.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                spEntity.setSign_text(cursor.getString(cursor.getColumnIndex("sign_text")));

                spList.add(spEntity);
            }


        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();

        }
        return spList;
    }

    /**
     * Returns the contacts whose org_id equals gid, ascending by sort. These are only direct
     * members, never members of child organizations. String.valueOf turns a null gid into the text
     * "null", which is then matched literally.
     */
    public List<ContactsSqlBean.ContactsSqlEntity> getContactsStringOrgID(String gid) {
        List<ContactsSqlBean.ContactsSqlEntity> spList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
        try {
            db = help.getWritableDatabase();

            String current_sql_sel = "SELECT * FROM contacts_table where org_id = ? ORDER BY sort";
            cursor = db.rawQuery(current_sql_sel, new String[]{String.valueOf(gid)});

            while (cursor.moveToNext()) {
                ContactsSqlBean.ContactsSqlEntity spEntity = new ContactsSqlBean.ContactsSqlEntity();
                spEntity.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                spEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                spEntity.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
                spEntity.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                spEntity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                spEntity.setInitial(cursor.getString(cursor.getColumnIndex("initial")));

                spEntity.setMobile_phone(cursor.getString(cursor.getColumnIndex("moblie_phone")));
                spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("org_code")));
                spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("org_id")));
                spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("org_name")));

                spEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort"))+"");
                spEntity.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));

                spEntity.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                spEntity.setSign_text(cursor.getString(cursor.getColumnIndex("sign_text")));

                spEntity.setId(cursor.getString(cursor.getColumnIndex("cid")));

                spList.add(spEntity);
            }


        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();

        }
        return spList;
    }
    /**
     * Contacts of the organization; if it has none, the contacts of its child organizations.
     */
    public List<ContactsSqlBean.ContactsSqlEntity> getOrgStringOrgID(String gid) {
        // The contacts query runs and closes its database before the organization query opens one,
        // so the calls do not overlap.
        List<ContactsSqlBean.ContactsSqlEntity> spList = getContactsStringOrgID(gid);
        // An empty list also results when the query failed, since failures are swallowed, so a
        // failed lookup also falls through to the children.
        if(spList.size() <= 0) {
            spList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
            // Recursion stops at an organization that has contacts or has no children, so
            // grandchildren are reached only through a child without contacts. Example: A has no
            // contacts and children B (order 1) and C (order 2); B has two contacts, and C has
            // none but has a child D with one contact. The result is B's two contacts, then D's
            // one. The pid links must form a tree, since a cycle of organizations without contacts
            // would recurse until the stack overflows.
            List<OrganizeSqlBean.OrganizeSqlEntity> oList = getOrganizeStringOrg(gid);
            for(int i = 0;i<oList.size();i++) {
                spList.addAll(getOrgStringOrgID(oList.get(i).getOrg_id()));
            }
        }
        return spList;
    }
    /**
     * Substring search on select_content, so the text may hit the name, the pinyin or span both.
     * For example, "il" matches "Lili". SQLite LIKE ignores ASCII letter case, and % or _ inside
     * name act as wildcards. Results are ordered by sort.
     */
    public List<ContactsSqlBean.ContactsSqlEntity> getContactsStringName(String name) {
        List<ContactsSqlBean.ContactsSqlEntity> spList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
        try {
            db = help.getWritableDatabase();

            String current_sql_sel =  "SELECT  * FROM contacts_table where select_content like ? ORDER BY sort";
            // A null name becomes the pattern "%null%".
            cursor = db.rawQuery(current_sql_sel, new String[]{"%" + name + "%"});

            while (cursor.moveToNext()) {
                ContactsSqlBean.ContactsSqlEntity spEntity = new ContactsSqlBean.ContactsSqlEntity();
                spEntity.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                spEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                spEntity.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
                spEntity.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                spEntity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                spEntity.setInitial(cursor.getString(cursor.getColumnIndex("initial")));

                spEntity.setMobile_phone(cursor.getString(cursor.getColumnIndex("moblie_phone")));
                spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("org_code")));
                spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("org_id")));
                spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("org_name")));

                spEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort"))+"");
                spEntity.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));

                spEntity.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                spEntity.setSign_text(cursor.getString(cursor.getColumnIndex("sign_text")));

                spEntity.setId(cursor.getString(cursor.getColumnIndex("cid")));

                spList.add(spEntity);
            }


        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();
        }
        return spList;
    }
    /**
     * True as soon as the table has at least one row; the finally block still closes the cursor
     * and database before the value is returned.
     */
    public boolean isContacts() {
        List<ContactsSqlBean.ContactsSqlEntity> spList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
        try {
            db = help.getWritableDatabase();

            cursor = db.query("contacts_table", null, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                return true;
            }
            // An empty table gives false, and so does an exception caught below.
            return false;

        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();
        }
        return false;
    }

    /**
     * Same search as the one-argument version, restricted to contacts whose org_id equals id;
     * child organizations are not searched.
     */
    public List<ContactsSqlBean.ContactsSqlEntity> getContactsStringName(String name,String id) {
        List<ContactsSqlBean.ContactsSqlEntity> spList = new ArrayList<ContactsSqlBean.ContactsSqlEntity>();
        try {
            db = help.getWritableDatabase();

            String current_sql_sel =  "SELECT  * FROM contacts_table where select_content like ? and org_id=? ORDER BY sort";
            cursor = db.rawQuery(current_sql_sel, new String[]{"%" + name + "%", String.valueOf(id)});

            while (cursor.moveToNext()) {
                ContactsSqlBean.ContactsSqlEntity spEntity = new ContactsSqlBean.ContactsSqlEntity();
                spEntity.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                spEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                spEntity.setNick_name(cursor.getString(cursor.getColumnIndex("nick_name")));
                spEntity.setDepartment(cursor.getString(cursor.getColumnIndex("department")));
                spEntity.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                spEntity.setInitial(cursor.getString(cursor.getColumnIndex("initial")));

                spEntity.setMobile_phone(cursor.getString(cursor.getColumnIndex("moblie_phone")));
                spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("org_code")));
                spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("org_id")));
                spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("org_name")));

                spEntity.setSort(cursor.getInt(cursor.getColumnIndex("sort"))+"");
                spEntity.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));

                spEntity.setTelephone(cursor.getString(cursor.getColumnIndex("telephone")));
                spEntity.setSign_text(cursor.getString(cursor.getColumnIndex("sign_text")));

                spEntity.setId(cursor.getString(cursor.getColumnIndex("cid")));

                spList.add(spEntity);
            }


        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();

        }
        return spList;
    }


    /**
     * --------------- organizeBean:组织结构 -----------------
     */


    /**
     * deleteOrganizeItem(删除组织结构)
     */
    public void deleteOrganizeItem(String o_id) {
        // Organizations are keyed by the id column, not cid. Rows whose pid points to the deleted
        // id are left in place.
        try {

            db = help.getWritableDatabase();

            // Contacts that reference this organization through org_id are not removed.
            db.delete("organize_table", "id=?", new String[]{o_id});


        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            closeCursorAndSQLite();
        }
    }

    /**
     * deleteAllOrganizeItem(删除所有组织结构)
     */
    public void deleteAllOrganizeItem() {
        // Clears organize_table only; contacts_table is untouched.
        try {
            db = help.getWritableDatabase();
            db.delete("organize_table", null, null);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        } finally {
            closeCursorAndSQLite();
        }
    }
    /**
     * Updates organization rows matched by id from each entry. The entry's parent id is stored as
     * pid, which getOrganizeStringOrg filters on. The reused ContentValues carries org_order over
     * to a later entry that has an empty order.
     */
    public boolean updateOrganizeItem(OrganizeSqlBean organizeBean) {
        try {

            db = help.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (organizeBean != null && organizeBean.getData() != null) {
                for (int i = 0; i < organizeBean.getData().size(); i++) {

                    values.put("code", organizeBean.getData().get(i).getOrg_code());
                    values.put("name", organizeBean.getData().get(i).getOrg_name());
                    values.put("pid", organizeBean.getData().get(i).getParent_id());

                    if(organizeBean.getData().get(i).getOrder() != null && organizeBean.getData().get(i).getOrder().length() > 0) {
                        // A non-numeric order makes parseInt throw, and the method returns false
                        // with earlier entries already updated.
                        values.put("org_order", Integer.parseInt(organizeBean.getData().get(i).getOrder()));
                    }

                    values.put("ordertype", organizeBean.getData().get(i).getUser_ordertype());

                    db.update("organize_table", values, "id=?", new String[]{organizeBean.getData().get(i).getOrg_id()});
                }
            }

        } catch (Exception e) {
            return false;
        } finally {
            closeCursorAndSQLite();
        }

        return true;
    }

    /**
     * Inserts one organization row per entry, storing the entry's organization id in id. A failed
     * row gives -1 from insert and does not change the result.
     */
    public boolean insertOrganizeData(OrganizeSqlBean organizeBean) {
        boolean isIns = false;
        try {

            db = help.getWritableDatabase();
            ContentValues values = new ContentValues();
            if (organizeBean != null && organizeBean.getData() != null) {
                for (int i = 0; i < organizeBean.getData().size(); i++) {

                    values.put("code", organizeBean.getData().get(i).getOrg_code());
                    values.put("name", organizeBean.getData().get(i).getOrg_name());
                    values.put("pid", organizeBean.getData().get(i).getParent_id());

                    if(organizeBean.getData().get(i).getOrder() != null && organizeBean.getData().get(i).getOrder().length() > 0) {
                        values.put("org_order", Integer.parseInt(organizeBean.getData().get(i).getOrder()));
                    }

                    values.put("ordertype", organizeBean.getData().get(i).getUser_ordertype());
                    values.put("id", organizeBean.getData().get(i).getOrg_id());

                    db.insert("organize_table", null, values);
                }
            }
            // True whenever the loop ends without an exception, even for a null bean or null data.
            isIns = true;
        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();
        }
        return isIns;
    }


    /**
     * Lists the direct children of gid, meaning rows whose pid equals gid, ascending by org_order.
     * These drive the descent in getOrgStringOrgID. A null gid ends in an exception, which is
     * caught here, so the result is an empty list.
     */
    public List<OrganizeSqlBean.OrganizeSqlEntity> getOrganizeStringOrg(String gid) {
        List<OrganizeSqlBean.OrganizeSqlEntity> spList = new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
        try {

            db = help.getWritableDatabase();

            String current_sql_sel =  "SELECT  * FROM organize_table where pid= ? ORDER BY org_order";
            if(!gid.isEmpty()) {
            }
            cursor = db.rawQuery(current_sql_sel, new String[]{gid});
            while (cursor.moveToNext()) {
                OrganizeSqlBean.OrganizeSqlEntity spEntity = new OrganizeSqlBean.OrganizeSqlEntity();

                spEntity.setOrg_name(cursor.getString(cursor.getColumnIndex("name")));
                spEntity.setOrg_code(cursor.getString(cursor.getColumnIndex("code")));

                // org_order comes back as text, e.g. 2 becomes "2", matching the string the insert
                // methods parse.
                spEntity.setOrder(cursor.getInt(cursor.getColumnIndex("org_order"))+"");

                spEntity.setUser_ordertype(cursor.getString(cursor.getColumnIndex("ordertype")));
                spEntity.setParent_id(cursor.getString(cursor.getColumnIndex("pid")));

                spEntity.setOrg_id(cursor.getString(cursor.getColumnIndex("id")));

                spList.add(spEntity);
            }


        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();

        }
        return spList;
    }

    /**
     * True if organize_table has any row, false if it is empty or the query fails.
     */
    public boolean isOrganizeOrg() {
        List<OrganizeSqlBean.OrganizeSqlEntity> spList = new ArrayList<OrganizeSqlBean.OrganizeSqlEntity>();
        try {
            db = help.getWritableDatabase();

            cursor = db.query("organize_table", null, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                return true;
            }
            return false;

        } catch (Exception e) {

        } finally {
            closeCursorAndSQLite();
        }
        return false;
    }





    /**
     * Closes the cursor first and the database after, because a cursor depends on its open
     * database. Setting both fields to null makes a second call harmless and lets the next method
     * open a fresh database.
     */
    private void closeCursorAndSQLite() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (db != null) {
            db.close();
            db = null;
        }
    }

}
