package com.cydetia.mobile.android.framework.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.JSONUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A provider that keeps beans of type T in one table, mapped by reflection:
 * <ul>
 * <li>every non-static, non-transient field of T (and of its superclasses) is a column of the
 * same name; a bean's TABLE / COLUMN_* constants name the same table and columns;</li>
 * <li>String and other non-number fields are TEXT; int, long, short, byte, boolean (1/0) and their
 * boxes INTEGER; float and double REAL; any other type (a bean, a list) is stored as its JSON;</li>
 * <li>a field named "_id" is the primary key (UUID strings for a String field).</li>
 * </ul>
 * The table is created (or completed with missing columns) when the provider is made. Queries
 * "by example" match every field of the example that is set: non-null, and for primitive fields
 * not 0 / false. Rows come back as maps of column name to String value (see BaseDBProvider).
 *
 * @param <T> the bean type; a subclass names it: {@code class XProviderDBImpl extends BaseDaoProvider<X>}
 */
public abstract class BaseDaoProvider<T> extends BaseDBProvider {

	/** Name of the primary key field / column. */
	public static final String ID = "_id";

	protected final String table;
	protected final Class<T> beanClass;

	private final Map<String, Field> fields;

	/** For a subclass that names T as the type argument of BaseDaoProvider. */
	protected BaseDaoProvider(Context context, String table) {
		this(context, table, null);
	}

	protected BaseDaoProvider(Context context, String table, Class<T> beanClass) {
		super(context);
		this.table = table;
		this.beanClass = beanClass != null ? beanClass : findBeanClass(getClass());
		this.fields = columnFields(this.beanClass);
		createBeanTable();
	}

	public String getTable() {
		return table;
	}

	// ---------------------------------------------------------------- by bean

	/** Inserts the bean; false when the row could not be inserted (e.g. its _id is taken). */
	public boolean save(T bean) throws AppException {
		ContentValues values = toValues(bean, false);
		Field idField = fields.get(ID);
		if (idField != null && !isSet(idField, get(idField, bean))) {
			if (idField.getType() == String.class) {
				values.put(ID, UUID.randomUUID().toString());
			} else {
				values.remove(ID);
			}
		}
		return insert(table, values) != -1;
	}

	/**
	 * Writes the set fields of the bean to the row with the bean's _id; false when the bean has
	 * no _id or no row was changed.
	 */
	public boolean update(T bean) throws AppException {
		Field idField = fields.get(ID);
		if (idField == null) {
			return false;
		}
		Object id = get(idField, bean);
		if (id == null) {
			return false;
		}
		ContentValues values = toValues(bean, true);
		values.remove(ID);
		if (values.size() == 0) {
			return false;
		}
		return update(table, values, ID + " = ?", new String[] { String.valueOf(id) }) > 0;
	}

	/** Deletes the rows matching the example (all rows for an empty example); the number deleted. */
	public int delete(T example) throws AppException {
		List<String> args = new ArrayList<String>();
		String where = exampleWhere(example, args);
		return delete(table, where, args.toArray(new String[args.size()]));
	}

	/** The rows matching the example, in table order. Never null. */
	public List<Map<String, Object>> query(T example) throws AppException {
		return query(example, null);
	}

	/** The rows matching the example, in the given order (e.g. "seq ASC"). Never null. */
	public List<Map<String, Object>> query(T example, String orderBy) throws AppException {
		List<String> args = new ArrayList<String>();
		String where = exampleWhere(example, args);
		return query(table, null, where, args.toArray(new String[args.size()]), orderBy);
	}

	/** As query(example, orderBy), each row made into a bean. Never null. */
	public List<T> findList(T example, String orderBy) throws AppException {
		List<T> beans = new ArrayList<T>();
		for (Map<String, Object> row : query(example, orderBy)) {
			beans.add(toBean(row));
		}
		return beans;
	}

	/** The first row matching the example as a bean, or null. */
	public T find(T example, String orderBy) throws AppException {
		List<Map<String, Object>> rows = query(example, orderBy);
		return rows.isEmpty() ? null : toBean(rows.get(0));
	}

	// ---------------------------------------------------------------- mapping

	/** The bean's values by column; with onlySet, only the fields an example would match. */
	protected ContentValues toValues(T bean, boolean onlySet) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Field> entry : fields.entrySet()) {
			Field field = entry.getValue();
			Object value = get(field, bean);
			if (onlySet && !isSet(field, value)) {
				continue;
			}
			String column = entry.getKey();
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof String) {
				values.put(column, (String) value);
			} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
				values.put(column, ((Number) value).intValue());
			} else if (value instanceof Long) {
				values.put(column, (Long) value);
			} else if (value instanceof Float || value instanceof Double) {
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof Boolean) {
				values.put(column, ((Boolean) value) ? 1 : 0);
			} else if (value instanceof Character || value instanceof Enum) {
				values.put(column, value.toString());
			} else {
				values.put(column, JSONUtil.toJSON(value));
			}
		}
		return values;
	}

	/** A bean from a row of this table (columns that the bean lacks are ignored). */
	protected T toBean(Map<String, Object> row) throws AppException {
		T bean;
		try {
			java.lang.reflect.Constructor<T> constructor = beanClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			bean = constructor.newInstance();
		} catch (Exception e) {
			throw new AppException(ErrorCode.e4000, e);
		}
		for (Map.Entry<String, Field> entry : fields.entrySet()) {
			Object raw = row.get(entry.getKey());
			if (raw == null) {
				continue;
			}
			Field field = entry.getValue();
			try {
				field.set(bean, fromString(field, String.valueOf(raw)));
			} catch (IllegalAccessException e) {
				throw new AppException(ErrorCode.e4000, e);
			} catch (NumberFormatException e) {
				throw new AppException(ErrorCode.e3000, e);
			}
		}
		return bean;
	}

	private static Object fromString(Field field, String text) {
		Class<?> type = field.getType();
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(text);
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			return "1".equals(text) || "true".equalsIgnoreCase(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == char.class || type == Character.class) {
			return text.length() > 0 ? text.charAt(0) : null;
		} else if (type.isEnum()) {
			for (Object constant : type.getEnumConstants()) {
				if (constant.toString().equals(text)) {
					return constant;
				}
			}
			return null;
		}
		return JSONUtil.parseJSON(text, field.getGenericType());
	}

	private String exampleWhere(T example, List<String> args) {
		if (example == null) {
			return null;
		}
		ContentValues values = toValues(example, true);
		StringBuilder where = new StringBuilder();
		for (String column : values.keySet()) {
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append(DBHelper.quote(column)).append(" = ?");
			args.add(values.getAsString(column));
		}
		return where.length() == 0 ? null : where.toString();
	}

	private static boolean isSet(Field field, Object value) {
		if (value == null) {
			return false;
		}
		if (field.getType().isPrimitive()) {
			if (value instanceof Boolean) {
				return (Boolean) value;
			}
			if (value instanceof Character) {
				return (Character) value != 0;
			}
			return ((Number) value).doubleValue() != 0;
		}
		return true;
	}

	private static Object get(Field field, Object bean) {
		try {
			return field.get(bean);
		} catch (IllegalAccessException e) {
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	private void createBeanTable() {
		Map<String, String> columns = new LinkedHashMap<String, String>();
		String primaryKey = null;
		for (Map.Entry<String, Field> entry : fields.entrySet()) {
			columns.put(entry.getKey(), sqlType(entry.getValue().getType()));
			if (ID.equals(entry.getKey())) {
				primaryKey = ID;
			}
		}
		try {
			getHelper().ensureTable(table, columns, primaryKey);
		} catch (SQLiteException e) {
			throw new AppException(ErrorCode.e4000, e);
		}
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	/** The column fields of the bean class, by name, superclass fields first. */
	private static Map<String, Field> columnFields(Class<?> beanClass) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = beanClass; c != null && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		Map<String, Field> fields = new LinkedHashMap<String, Field>();
		for (Class<?> c : chain) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
					continue;
				}
				field.setAccessible(true);
				fields.put(field.getName(), field);
			}
		}
		return fields;
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> findBeanClass(Class<?> providerClass) {
		for (Class<?> c = providerClass; c != null && c != Object.class; c = c.getSuperclass()) {
			Type type = c.getGenericSuperclass();
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == BaseDaoProvider.class) {
				Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
				if (argument instanceof Class) {
					return (Class<T>) argument;
				}
				if (argument instanceof ParameterizedType) {
					return (Class<T>) ((ParameterizedType) argument).getRawType();
				}
			}
		}
		throw new IllegalArgumentException(providerClass.getName()
				+ " must name the bean type: extends BaseDaoProvider<Bean>, or pass the bean class");
	}
}
