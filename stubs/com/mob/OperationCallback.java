// Stand-in for MobSDK (not served by the registry): only the type of submitPolicyGrantResult's callback (the app passes null).
package com.mob;

public abstract class OperationCallback<T> {
}
