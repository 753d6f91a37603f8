// Stand-in for LitePal (org.litepal.android:core is not served by Maven Central).
// An object store over the platform SQLite in the database "litepal.db": one table per model
// class (named after the class), one column per non-static, non-transient field of a plain type
// (String, numbers, boolean); the "id" field is the auto-increment key and is filled on save.
// Only the calls the app makes: initialize, findAll, find, where(...).find, delete.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This stub reads no litepal.xml, unlike LitePal, and has no version or upgrade step. A table is
 * only created when it is absent, so a field added to a model later gets no column and loads as
 * its default value.
 */
public class LitePal {

	private static final String DB_NAME = "litepal.db";

	private static Context appContext;
	private static SQLiteDatabase db;
	private static final Set<Class<?>> CHECKED = new HashSet<Class<?>>();

	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	public static <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null);
	}

	public static <T> T find(Class<T> modelClass, long id) {
		List<T> list = query(modelClass, "id = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public static int delete(Class<?> modelClass, long id) {
		return database(modelClass).delete(tableName(modelClass), "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * @param conditions conditions[0] is the where clause, the rest are the values of its "?"s
	 */
	public static FluentQuery where(String... conditions) {
		return new FluentQuery(conditions);
	}

	static <T> List<T> query(Class<T> modelClass, String where, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor c = database(modelClass).query(tableName(modelClass), null, where, args, null, null, "id");
		try {
			List<Field> fields = columns(modelClass);
			while (c.moveToNext()) {
				T obj = modelClass.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName().toLowerCase());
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

	/** 保存或按 id 更新一行；返回行 id（失败为 -1）。供 crud.LitePalSupport 使用 */
	public static long saveRow(Object model, long id) {
		Class<?> clazz = model.getClass();
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				if ("id".equalsIgnoreCase(f.getName())) {
					continue;
				}
				Object v = f.get(model);
				String col = f.getName().toLowerCase();
				if (v == null) {
					values.putNull(col);
				} else if (v instanceof Boolean) {
					values.put(col, ((Boolean) v) ? 1 : 0);
				} else {
					values.put(col, v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		SQLiteDatabase d = database(clazz);
		if (id > 0) {
			int n = d.update(tableName(clazz), values, "id = ?", new String[] { String.valueOf(id) });
			return n > 0 ? id : -1;
		}
		return d.insert(tableName(clazz), null, values);
	}

	public static void setId(Object model, long id) {
		for (Field f : columns(model.getClass())) {
			if ("id".equalsIgnoreCase(f.getName())) {
				try {
					if (f.getType() == long.class || f.getType() == Long.class) {
						f.set(model, id);
					} else {
						f.set(model, (int) id);
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	public static long getId(Object model) {
		for (Field f : columns(model.getClass())) {
			if ("id".equalsIgnoreCase(f.getName())) {
				try {
					Object v = f.get(model);
					return v == null ? 0 : ((Number) v).longValue();
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return 0;
	}

	private static synchronized SQLiteDatabase database(Class<?> modelClass) {
		if (db == null) {
			if (appContext == null) {
				throw new IllegalStateException("LitePal.initialize(context) was not called");
			}
			db = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
		if (!CHECKED.contains(modelClass)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(modelClass))
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(modelClass)) {
				if (!"id".equalsIgnoreCase(f.getName())) {
					sql.append(", ").append(f.getName().toLowerCase()).append(' ').append(sqlType(f.getType()));
				}
			}
			db.execSQL(sql.append(')').toString());
			CHECKED.add(modelClass);
		}
		return db;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getSimpleName().toLowerCase();
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	/**
	 * Fields of any other type, such as java.util.Date, never become columns, so they are neither
	 * saved nor loaded. LitePal itself stores Date fields.
	 */
	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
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

	static String[] args(String[] conditions) {
		return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
	}
}
