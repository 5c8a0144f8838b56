// Part of the stand-in for Realm (io.realm): the in-memory store behind every Realm of one file, and
// that file. Objects are the app's own instances; each one's persisted fields are every non-static,
// non-transient field declared in its class and superclasses below RealmObject.
//
// File format (DataOutputStream): the text MAGIC, the schema version (long), the object count
// (int), then for each object in store order: class name, field count (int), and per field its name
// and a tagged value (int, long, double, float, boolean, UTF-8 string, Date as epoch millis, null).
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One RealmStore exists per file path in STORES, so every Realm and result opened on that path
 * shares its object list and its version counter. That counter goes up on each begin, commit,
 * create, delete, deleteAll and load. open reads the file again when its modification time or
 * length differs from what the store last read or wrote. Unlike Realm, which keeps managed data in
 * its own native storage rather than in Java fields, every commit here rewrites the whole file
 * from the Java objects. cancelTransaction reloads the file, which replaces the object list with
 * new instances. Primary-key checks scan every object of the class.
 */
final class RealmStore {
    private static final String MAGIC = "io.realm stand-in store 1";
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    private final File file;
    private RealmConfiguration configuration;
    private final List<RealmObject> objects = new ArrayList<>();
    private long schemaVersion;
    // Raised on every change, so live results know when to evaluate again.
    long version;
    boolean inTransaction;
    // The file's modification time and length when this store last read or wrote it.
    private long seenModified;
    private long seenLength;

    private RealmStore(File file) {
        this.file = file;
    }

    /** The shared store for the configuration's file, read again if the file was replaced. */
    static synchronized RealmStore open(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getPath());
        if (store == null) {
            store = new RealmStore(new File(configuration.getPath()));
            STORES.put(configuration.getPath(), store);
            store.load(configuration);
        } else if (store.file.lastModified() != store.seenModified || store.file.length() != store.seenLength) {
            store.load(configuration);
        }
        return store;
    }

    /**
     * Reads the file, or creates it with the configured schema version. A file of an older version
     * goes through the configuration's migration and is written back with the new version.
     */
    private void load(RealmConfiguration configuration) {
        this.configuration = configuration;
        objects.clear();
        inTransaction = false;
        version++;
        if (!file.exists()) {
            schemaVersion = configuration.getSchemaVersion();
            write(file);
            return;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            if (!MAGIC.equals(in.readUTF())) {
                throw new IllegalStateException("Not a Realm file: " + file);
            }
            schemaVersion = in.readLong();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                RealmObject object = readObject(in);
                if (object != null) {
                    object.store = this;
                    objects.add(object);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read " + file, e);
        }
        if (schemaVersion < configuration.getSchemaVersion()) {
            if (configuration.getMigration() != null) {
                configuration.getMigration().migrate(new DynamicRealm(new RealmSchema()), schemaVersion, configuration.getSchemaVersion());
            }
            schemaVersion = configuration.getSchemaVersion();
            write(file);
        } else {
            seenModified = file.lastModified();
            seenLength = file.length();
        }
    }

    // An object of a class this app does not have is skipped, as is a field its class lacks.
    private RealmObject readObject(DataInputStream in) throws IOException {
        String className = in.readUTF();
        Class<? extends RealmObject> clazz;
        try {
            clazz = Class.forName(className, true, RealmStore.class.getClassLoader()).asSubclass(RealmObject.class);
        } catch (ClassNotFoundException | ClassCastException e) {
            clazz = null;
        }
        RealmObject object = clazz == null ? null : newInstance(clazz);
        int fieldCount = in.readInt();
        for (int i = 0; i < fieldCount; i++) {
            String name = in.readUTF();
            Object value = readValue(in);
            if (object != null) {
                for (Field field : fieldsOf(clazz)) {
                    if (field.getName().equals(name)) {
                        set(field, object, value);
                        break;
                    }
                }
            }
        }
        return object;
    }

    /** Writes every object to the file; used for the store's own file and by writeCopyTo. */
    void write(File to) {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(to)))) {
            out.writeUTF(MAGIC);
            out.writeLong(schemaVersion);
            out.writeInt(objects.size());
            for (RealmObject object : objects) {
                List<Field> fields = fieldsOf(object.getClass());
                out.writeUTF(object.getClass().getName());
                out.writeInt(fields.size());
                for (Field field : fields) {
                    out.writeUTF(field.getName());
                    writeValue(out, get(field, object));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write " + to, e);
        }
        if (to.equals(file)) {
            seenModified = file.lastModified();
            seenLength = file.length();
        }
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else if (value instanceof Integer) {
            out.writeByte(1);
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.writeByte(2);
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.writeByte(3);
            out.writeDouble((Double) value);
        } else if (value instanceof Float) {
            out.writeByte(4);
            out.writeFloat((Float) value);
        } else if (value instanceof Boolean) {
            out.writeByte(5);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(6);
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof Date) {
            out.writeByte(7);
            out.writeLong(((Date) value).getTime());
        } else {
            throw new IllegalStateException("Unsupported field type: " + value.getClass().getName());
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case 0:
                return null;
            case 1:
                return in.readInt();
            case 2:
                return in.readLong();
            case 3:
                return in.readDouble();
            case 4:
                return in.readFloat();
            case 5:
                return in.readBoolean();
            case 6:
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            case 7:
                return new Date(in.readLong());
            default:
                throw new IOException("Unknown value tag " + tag);
        }
    }

    // Transactions

    void beginTransaction() {
        inTransaction = true;
        version++;
    }

    void commitTransaction() {
        inTransaction = false;
        version++;
        write(file);
    }

    /** Goes back to the last committed state by reading the file again. */
    void cancelTransaction() {
        load(configuration);
    }

    // Objects

    <E extends RealmObject> List<E> objectsOf(Class<E> clazz) {
        List<E> list = new ArrayList<>();
        for (RealmObject object : objects) {
            if (object.getClass() == clazz) {
                list.add(clazz.cast(object));
            }
        }
        return list;
    }

    <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field primaryKey = primaryKey(clazz);
        for (E object : objectsOf(clazz)) {
            if (valuesEqual(get(primaryKey, object), primaryKeyValue)) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
            }
        }
        E object = newInstance(clazz);
        set(primaryKey, object, primaryKeyValue);
        object.store = this;
        objects.add(object);
        version++;
        return object;
    }

    void delete(RealmObject object) {
        objects.removeIf(o -> o == object);
        object.store = null;
        version++;
    }

    void deleteAll() {
        for (RealmObject object : objects) {
            object.store = null;
        }
        objects.clear();
        version++;
    }

    // Fields

    static List<Field> fieldsOf(Class<?> clazz) {
        synchronized (FIELDS) {
            List<Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new ArrayList<>();
                for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            fields.add(field);
                        }
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fieldsOf(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    /**
     * The field marked @PrimaryKey, else one named "id" or "sku" (Kotlin puts an annotation written
     * on a constructor property onto the parameter, not the field).
     */
    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fieldsOf(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        for (Field field : fieldsOf(clazz)) {
            if (field.getName().equals("id") || field.getName().equals("sku")) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = number.intValue();
            } else if (type == long.class || type == Long.class) {
                value = number.longValue();
            } else if (type == double.class || type == Double.class) {
                value = number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                value = number.floatValue();
            }
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    // Values

    private static boolean isIntegral(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }

    private static boolean isFloating(Class<?> type) {
        return type == double.class || type == Double.class || type == float.class || type == Float.class;
    }

    /** Numbers compare by value; values of different kinds (a String and a Date) never match. */
    static boolean valuesEqual(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return ((Number) a).longValue() == ((Number) b).longValue();
            }
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }

    /** Nulls first, numbers by value, anything else by its natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    static Number sum(List<? extends RealmObject> rows, Class<?> clazz, String fieldName) {
        Field field = field(clazz, fieldName);
        double doubleSum = 0;
        long longSum = 0;
        for (RealmObject object : rows) {
            Number value = (Number) get(field, object);
            if (value != null) {
                doubleSum += value.doubleValue();
                longSum += value.longValue();
            }
        }
        if (isFloating(field.getType())) {
            return doubleSum;
        }
        return longSum;
    }

    static Number max(List<? extends RealmObject> rows, Class<?> clazz, String fieldName) {
        Field field = field(clazz, fieldName);
        Number max = null;
        for (RealmObject object : rows) {
            Number value = (Number) get(field, object);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        if (max == null) {
            return null;
        }
        if (isFloating(field.getType())) {
            return max.doubleValue();
        }
        return max.longValue();
    }
}
