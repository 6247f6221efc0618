// Small stand-in for Realm Java, for running the app on the host JVM (Realm's native library is Android-only).
// The objects are kept in memory per model class; every committed transaction writes them all to the
// configured file as JSON, and the file is read back when the Realm is opened again.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    /** Write body of executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;
    /** The open instance per file path; getDefaultInstance hands out the same one, counting references. */
    private static final Map<String, Realm> OPEN = new HashMap<>();

    /** Realm's JSON forms: Date as milliseconds, byte[] as base64. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Date.class, new TypeAdapter<Date>() {
                @Override
                public void write(JsonWriter out, Date value) throws IOException {
                    if (value == null) out.nullValue(); else out.value(value.getTime());
                }

                @Override
                public Date read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return new Date(in.nextLong());
                }
            })
            .registerTypeAdapter(byte[].class, new TypeAdapter<byte[]>() {
                @Override
                public void write(JsonWriter out, byte[] value) throws IOException {
                    if (value == null) out.nullValue(); else out.value(Base64.getEncoder().encodeToString(value));
                }

                @Override
                public byte[] read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return Base64.getDecoder().decode(in.nextString());
                }
            })
            .create();

    private final File file;
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private int refCount;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        file = new File(configuration.getPath());
        load();
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // The same instance is handed to every thread for a path. Realm instead keeps instances
        // per thread and throws when one is used from a thread other than its own.
        Realm realm = OPEN.get(defaultConfiguration.getPath());
        if (realm == null) {
            realm = new Realm(defaultConfiguration);
            OPEN.put(defaultConfiguration.getPath(), realm);
        }
        realm.refCount++;
        return realm;
    }

    /** Drops one reference; the last one closes the Realm, so the next open reads the file again. */
    @Override
    public void close() {
        synchronized (Realm.class) {
            if (refCount > 0 && --refCount == 0) {
                OPEN.remove(file.getAbsolutePath());
            }
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Runs the body in a write transaction: committed to the file afterwards, rolled back if it throws. */
    public synchronized void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + file);
        }
        inTransaction = true;
        try {
            transaction.execute(this);
            save();
            inTransaction = false;
        } catch (Throwable e) {
            inTransaction = false;
            load();
            throw e;
        }
    }

    public synchronized void insert(RealmModel object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be inserted into Realm.");
        }
        // No primary-key check is done, so an object whose key is already stored is added as a
        // second row. Realm's insert throws for a duplicate primary key.
        add(GSON.fromJson(GSON.toJsonTree(object, object.getClass()), object.getClass()));
    }

    public synchronized void insert(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            insert(object);
        }
    }

    /** An unmanaged copy of a stored object, readable on any thread and after this Realm closes. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> E copyFromRealm(E realmObject) {
        if (realmObject == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        // Any non-null object is copied, including one never stored. Realm throws
        // IllegalArgumentException for an unmanaged or invalid object.
        return (E) GSON.fromJson(GSON.toJsonTree(realmObject, realmObject.getClass()), realmObject.getClass());
    }

    /** Unmanaged copies of the objects, as copyFromRealm(E) makes them. */
    public synchronized <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        for (E object : realmObjects) {
            copies.add(copyFromRealm(object));
        }
        return copies;
    }

    public synchronized <E extends RealmModel> void createAllFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        checkInTransaction();
        try (Reader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                add(GSON.fromJson(element, clazz));
            }
        }
    }

    public synchronized void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        List<RealmModel> rows = tables.remove(clazz);
        if (rows != null) {
            rows.forEach(o -> ((RealmObject) o).realm = null);
        }
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmModel> rows = tables.get(object.getClass());
        if (rows != null) {
            rows.removeIf(o -> o == object);
        }
        object.realm = null;
    }

    /** A copy of one class's stored objects (the objects themselves, not copies of them). */
    synchronized List<RealmModel> rows(Class<?> clazz) {
        List<RealmModel> rows = tables.get(clazz);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    private void add(RealmModel object) {
        ((RealmObject) object).realm = this;
        tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Reads the file ({"model class name": [objects…]}), or starts empty when there is none. */
    private void load() {
        tables.clear();
        if (!file.exists()) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey(), true, Realm.class.getClassLoader());
                for (JsonElement element : table.getValue().getAsJsonArray()) {
                    add((RealmModel) GSON.fromJson(element, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmModel object : table.getValue()) {
                rows.add(GSON.toJsonTree(object, object.getClass()));
            }
            root.add(table.getKey().getName(), rows);
        }
        try {
            File parent = file.getAbsoluteFile().getParentFile();
            parent.mkdirs();
            File tmp = new File(parent, file.getName() + ".tmp");
            Files.write(tmp.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
