// Stand-in for the afinal library's FinalDb (afinal is not served by Maven Central).
// A small object store over the platform SQLite: one table per class (named after the class),
// one column per non-static, non-transient field of a plain type (String, numbers, boolean).
// A field named "id" or "_id" is the key; an integer key is assigned by the database on save.
// Values go in as bound arguments; findAllByWhere takes the caller's where clause as is.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {

	private static final Map<String, FinalDb> INSTANCES = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> checkedTables = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context, String dbName) {
		FinalDb fd = INSTANCES.get(dbName);
		if (fd == null) {
			fd = new FinalDb(context, dbName);
			INSTANCES.put(dbName, fd);
		}
		return fd;
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				if (isKey(f) && isIntegral(f.getType())) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), ((Boolean) v) ? 1 : 0);
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		db.insert(tableName(clazz), null, values);
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		db.delete(tableName(clazz), null, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		checkTable(clazz);
		List<T> list = new ArrayList<T>();
		Cursor c = db.query(tableName(clazz), null, strWhere, null, null, null, null);
		try {
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T obj = clazz.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(obj, read(c, i, f.getType()));
					}
				}
				list.add(obj);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private void checkTable(Class<?> clazz) {
		if (checkedTables.contains(clazz)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(clazz)).append(" (");
		boolean first = true;
		boolean hasKey = false;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
			// A class with fields but none named id or _id still gets a table here, only with no
			// key, whereas afinal throws a DbException for a class that has no id field and no @Id
			// annotation.
			if (isKey(f) && !hasKey) {
				hasKey = true;
				sql.append(isIntegral(f.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		if (first) {
			sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		db.execSQL(sql.append(')').toString());
		checkedTables.add(clazz);
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_').replace('$', '_');
	}

	private static boolean isKey(Field f) {
		return "id".equals(f.getName()) || "_id".equals(f.getName());
	}

	private static boolean isIntegral(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (isIntegral(t) || t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	private static boolean isPlain(Class<?> t) {
		return t == String.class || isIntegral(t) || !"TEXT".equals(sqlType(t));
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				// Only the transient keyword drops a field here, since afinal annotations such as
				// @Id, @Transient and @Property are not read, and Date, char and byte fields are
				// skipped, though afinal stores them too.
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || !isPlain(f.getType())) {
					continue;
				}
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		return c.getString(i);
	}
}
