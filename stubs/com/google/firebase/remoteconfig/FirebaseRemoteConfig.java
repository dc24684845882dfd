// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig): fetchAndActivate()
// reads the "console" values from a properties file (UTF-8): the file named by the system property
// "firebase.remoteconfig.file" when it is set, else the class-path resource /firebase/remote_config.properties.
// A missing file makes the task fail. getString gives "" for keys that are not set.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final String CONSOLE_FILE_PROPERTY = "firebase.remoteconfig.file";
    private static final String DEFAULT_RESOURCE = "/firebase/remote_config.properties";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String file = System.getProperty(CONSOLE_FILE_PROPERTY);
        try (InputStream in = file != null ? new FileInputStream(file)
                : FirebaseRemoteConfig.class.getResourceAsStream(DEFAULT_RESOURCE)) {
            if (in == null) {
                throw new FileNotFoundException(DEFAULT_RESOURCE);
            }
            Properties fetched = new Properties();
            fetched.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            return Tasks.forResult(changed);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        return active.getProperty(key, "");
    }
}
