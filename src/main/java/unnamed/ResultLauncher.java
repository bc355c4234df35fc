/*
 * Launches an activity-result request through an ActivityResultRegistry under a fixed key, and can
 * unregister that key. Launching looks up the request code that registry.c holds for the key. It
 * then records the key in registry.e and passes the code, contract and input to registry.b. If
 * that call throws, the key is removed again and the exception is rethrown. Both kind values
 * follow these same steps.
 */
package unnamed;

import androidx.activity.result.ActivityResultRegistry;

public final class ResultLauncher extends LauncherBase {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityContract contract;
    public final int kind;

    public ResultLauncher(ActivityResultRegistry registry, String key, ActivityContract contract, int kind) {
        this.kind = kind;
        this.registry = registry;
        this.key = key;
        this.contract = contract;
    }

    /**
     * After unregistering, a later launch2 finds no code for the key and throws.
     */
    public void unregister() {
        ActivityResultRegistry registry = this.registry;
        String key = this.key;
        registry.unregister(key);
    }

    public final void launch2(Object input) {
        int kind = this.kind;
        ActivityResultRegistry registry = this.registry;
        String key = this.key;
        ActivityContract contract = this.contract;
        switch(kind) {

            case 0:
                // A null code means the key isn't registered, which leads to the
                // IllegalStateException below.
                Integer requestCode = (Integer)registry.c.get(key);
                if (requestCode != null) {
                    // The key is recorded before the launch call, and removing it on failure
                    // leaves registry.e as it was before.
                    registry.e.add(key);

                    try {                        
                        registry.b(requestCode, contract, input);
                    } catch (Exception e) {
                        registry.e.remove(key);
                        throw e;
                    }
                    return;
                }
                else {
                    throw new IllegalStateException(
                        "Attempting to launch an unregistered ActivityResultLauncher with contract " +
                        contract +
                        " and input " +
                        input +
                        ". You must ensure the ActivityResultLauncher is registered before calling launch()."
                    );
                }

            default:
                // Same steps as kind 0.
                Integer requestCode2 = (Integer)registry.c.get(key);
                if (requestCode2 != null) {
                    registry.e.add(key);

                    try {                        
                        registry.b(requestCode2, contract, input);
                    } catch (Exception e) {
                        registry.e.remove(key);
                        throw e;
                    }
                    return;
                }
                else {
                    throw new IllegalStateException(
                        "Attempting to launch an unregistered ActivityResultLauncher with contract " +
                        contract +
                        " and input " +
                        input +
                        ". You must ensure the ActivityResultLauncher is registered before calling launch()."
                    );
                }

        }
    }
}
