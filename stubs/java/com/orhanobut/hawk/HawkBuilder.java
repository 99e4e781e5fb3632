/*
 * Stand-in for the 1.x builder of Hawk (com.orhanobut:hawk 1.x), which is not served here: only hawk 2.0.1 is, and its
 * HawkBuilder lacks the 1.x methods. This class takes the place of 2.0.1's HawkBuilder (same package and name): 2.0.1's
 * Hawk.init(context) creates it, build() hands it to 2.0.1's Hawk, and 2.0.1's DefaultHawkFacade reads the pieces
 * below, so Hawk.put/get go through 2.0.1's storage, converter and serializer.
 */
package com.orhanobut.hawk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

public class HawkBuilder {

    public enum EncryptionMethod {
        MEDIUM
    }

    private Context context;
    private EncryptionMethod encryptionMethod;
    private Storage storage;
    private LogLevel logLevel;
    private String password;

    public HawkBuilder(Context context) {
        this.context = context;
    }

    /**
     * 2.0.1 keeps its values in SharedPreferences (file "Hawk"); that store takes the place of 1.x's SQLite one.
     */
    public static Storage newSqliteStorage(Context context) {
        return new SharedPreferencesStorage(context, "Hawk");
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public HawkBuilder setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public HawkBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    public void build() {
        Hawk.build(this);
    }

    Storage getStorage() {
        return storage;
    }

    Converter getConverter() {
        return new HawkConverter(new GsonParser(new Gson()));
    }

    /**
     * Values are stored Base64-encoded, not encrypted: 2.0.1's Conceal encryption needs a native library that this
     * host lacks, so the encryption method and password are kept but not applied.
     */
    Encryption getEncryption() {
        return new NoEncryption();
    }

    Serializer getSerializer() {
        return new HawkSerializer(getLogInterceptor());
    }

    LogInterceptor getLogInterceptor() {
        return message -> {
            if (logLevel == LogLevel.FULL) {
                Log.d("Hawk", message);
            }
        };
    }
}
