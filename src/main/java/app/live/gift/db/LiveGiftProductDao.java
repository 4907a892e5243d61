/*
 * Stores gift products in the live_gift_product table, one row per product per group and group
 * source. replaceProducts replaces a group's products for one source inside a transaction: it
 * deletes them and inserts the list in order, marking the row whose id equals the default product
 * id. queryProducts, queryProduct and hasProducts read rows back, and the first two restore
 * products through readProduct, which skips the group, position and source columns. The schema
 * class creates the table and adds the charm and source columns on upgrade.
 */
package app.live.gift.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;

import base.utils.Logger;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：礼物产品dao
 */
public class LiveGiftProductDao {
    public DatabaseManager database = DatabaseManager.getInstance();
    public static final String TABLE_NAME = "live_gift_product";

    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_RAW_DATA = "rawData";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_GIFT_COUNT = "giftCount";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_COVER = "cover";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_MULTIPLE = "multiple";

    public static final String COLUMN_GROUP_ID = "groupId";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_IS_DEFAULT = "isDefault";

    public static final String COLUMN_CHARM = "charm";

    public static final String COLUMN_GROUP_SOURCE = "groupsource";

    /**
     * Holder class: the instance is built when the holder is first loaded, which the outer
     * getInstance triggers.
     */
    public static class ProductDaoHolder {
        public static final LiveGiftProductDao INSTANCE = new LiveGiftProductDao();

        public static LiveGiftProductDao getInstance() {
            return INSTANCE;
        }
    }

    public static LiveGiftProductDao getInstance() {
        return ProductDaoHolder.getInstance();
    }

    /**
     * Short form that writes every product with group source 2.
     */
    private void insertProducts(long defaultProductId, long groupId, List<LiveGiftProduct> products) {
        insertProducts(defaultProductId, groupId, products, 2);
    }

    /**
     * Each product's list index becomes its position, so the first product gets 0 and the second
     * 1.
     */
    private void insertProducts(long defaultProductId, long groupId, List<LiveGiftProduct> products, int groupSource) {
        if (products != null) {
            for (int i = 0; i < products.size(); i++) {
                LiveGiftProduct product = products.get(i);
                insertProduct(defaultProductId, i, groupId, product, groupSource);
            }
        }
    }

    public void insertProduct(long defaultProductId, int position, long groupId, LiveGiftProduct product) {
        insertProduct(defaultProductId, position, groupId, product, 2);
    }

    private void insertProduct(long defaultProductId, int position, long groupId, LiveGiftProduct product, int groupSource) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PRODUCT_ID, product.getProductId());
        contentValues.put(COLUMN_TYPE, product.getType());
        contentValues.put(COLUMN_NAME, product.getName());
        contentValues.put(COLUMN_RAW_DATA, product.getRawData());
        contentValues.put(COLUMN_PRICE, product.getPrice());
        contentValues.put(COLUMN_GIFT_COUNT, product.getGiftCount());
        contentValues.put(COLUMN_VALUE, product.getValue());
        contentValues.put(COLUMN_COVER, product.getCover());
        contentValues.put(COLUMN_TAG, product.getTag());
        contentValues.put(COLUMN_GROUP_ID, groupId);
        contentValues.put(COLUMN_POSITION, position);
        contentValues.put(COLUMN_CHARM, product.charmValue);
        // Every row written here gets the given groupsource; the public insertProduct passes 2.
        // queryProducts, hasProducts, deleteProducts and replaceProducts reach rows by that source.
        contentValues.put(COLUMN_GROUP_SOURCE, groupSource);

        // Example: default id 1005 with products 1003 and 1005 stores isDefault 0, then 1. When no
        // product matches, every row gets 0.
        if (defaultProductId == product.getProductId()) {
            contentValues.put(COLUMN_IS_DEFAULT, 1);
        } else {
            contentValues.put(COLUMN_IS_DEFAULT, 0);
        }

        // Stored as 1 or 0; readProduct treats any nonzero value as true.
        if (product.isMultiple()) {
            contentValues.put(COLUMN_MULTIPLE, 1);
        } else {
            contentValues.put(COLUMN_MULTIPLE, 0);
        }
        database.insert(TABLE_NAME, null, contentValues);
    }

    /**
     * Only rows of this group and source are removed; the same group under another source stays.
     */
    public void deleteProducts(long groupId, int groupSource) {
        database.delete(TABLE_NAME, COLUMN_GROUP_ID + " = " + groupId + " and " + COLUMN_GROUP_SOURCE + " = " + groupSource, null);
    }

    /**
     * isDefault and multiple read as true for any nonzero value. groupId, position and groupsource
     * are not copied into the product.
     */
    public void readProduct(LiveGiftProduct product, Cursor cursor) {
        product.productId = cursor.getLong(cursor.getColumnIndex(COLUMN_PRODUCT_ID));
        product.type = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        product.cover = cursor.getString(cursor.getColumnIndex(COLUMN_COVER));
        product.name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        product.price = cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE));
        product.rawData = cursor.getString(cursor.getColumnIndex(COLUMN_RAW_DATA));
        product.giftCount = cursor.getInt(cursor.getColumnIndex(COLUMN_GIFT_COUNT));
        product.tag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));
        product.value = cursor.getInt(cursor.getColumnIndex(COLUMN_VALUE));
        product.charmValue = cursor.getInt(cursor.getColumnIndex(COLUMN_CHARM));
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_IS_DEFAULT)) == 0) {
            product.isDefault = false;
        } else {
            product.isDefault = true;
        }
        if (cursor.getInt(cursor.getColumnIndex(COLUMN_MULTIPLE)) == 0) {
            product.multiple = false;
        } else {
            product.multiple = true;
        }
    }

    /**
     * Matches product id alone, across all groups and sources. Returns the first row the cursor
     * yields, or null when none matches or reading fails.
     */
    public LiveGiftProduct queryProduct(long productId) {
        String selection = LiveGiftProductDao.COLUMN_PRODUCT_ID + " = " + productId;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveGiftProduct product = new LiveGiftProduct();
                    readProduct(product, cursor);
                    return product;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * No sort order is requested, so rows come back in the database's order rather than by the
     * stored position. A read error returns the products read before it.
     */
    public List<LiveGiftProduct> queryProducts(long groupId, int groupSource) {
        String selection = LiveGiftProductDao.COLUMN_GROUP_ID + " = " + groupId + " and " + COLUMN_GROUP_SOURCE + " = " + groupSource;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, null);
        List<LiveGiftProduct> products = new ArrayList<>();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LiveGiftProduct product = new LiveGiftProduct();
                    readProduct(product, cursor);
                    products.add(product);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return products;
    }

    /**
     * Returns on the first row without reading it, and a null cursor gives false. Unlike the query
     * methods it has no catch, so a read exception reaches the caller.
     */
    public boolean hasProducts(long groupId, int groupSource) {
        String selection = LiveGiftProductDao.COLUMN_GROUP_ID + " = " + groupId + " and " + COLUMN_GROUP_SOURCE + " = " + groupSource;
        Cursor cursor = database.query(TABLE_NAME, null, selection, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    return true;
                }
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * A null or empty list returns early and keeps the old rows. Otherwise delete and insert run
     * inside one transaction opened here and closed with the same ticket.
     */
    public void replaceProducts(long defaultPruduct, long groupId, List<LiveGiftProduct> products, int groupSource) {
        if (products == null || products.size() <= 0) {
            return;
        }
        int ticket = database.beginTransaction();
        deleteProducts(groupId, groupSource);
        insertProducts(defaultPruduct, groupId, products, groupSource);
        database.setTransactionSuccessful(ticket);
        database.endTransaction(ticket);
    }

    public static class LiveGiftProductSchema implements DatabaseSpec {
        @Override
        public String getName() {
            return TABLE_NAME;
        }

        @Override
        public String[] onCreate() {
            // New tables get charm and groupsource here; onUpgrade adds the same two columns when
            // an older database crosses version 79.
            return new String[] {
                    "CREATE TABLE IF NOT EXISTS live_gift_product ( "
                            + "productId INTEGER, "
                            + "type INTEGER, "
                            + "rawData TEXT, "
                            + "name TEXT, "
                            + "price INT ,"
                            + "giftCount INT,"
                            + "value INT ,"
                            + "position INT ,"
                            + "cover TEXT ,"
                            + "tag TEXT , "
                            + "groupId INTEGER , "
                            + "isDefault INTEGER , "
                            + "charm INT, "
                            + "groupsource INT, "
                            + "multiple INT8 DEFAULT 0)"
            };
        }

        @Override
        public void onUpgrade(DatabaseManager database, int oldVersion, int newVersion) {
            if (oldVersion < 79 && newVersion >= 79) {
                addProductColumns(database);
            }
        }

        /**
         * Adds charm and groupsource, both defaulting to 0. Rows already present therefore read as
         * source 0, and lookups by any other source skip them, including source 2, which the short
         * insert forms use.
         */
        private void addProductColumns(DatabaseManager database) {
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" ADD COLUMN ");
            builder.append(COLUMN_CHARM);
            builder.append(" INT");
            builder.append(" DEFAULT ");
            builder.append(0);
            builder.append(" ");
            database.execSQL(builder.toString());

            builder = new StringBuilder();
            builder.append("ALTER TABLE ");
            builder.append(TABLE_NAME);
            builder.append(" ADD COLUMN ");
            builder.append(COLUMN_GROUP_SOURCE);
            builder.append(" INT");
            builder.append(" DEFAULT ");
            builder.append(0);
            database.execSQL(builder.toString());
        }
    }
}
