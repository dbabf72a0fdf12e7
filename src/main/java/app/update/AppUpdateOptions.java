/*
 * Concrete AppUpdateOptions that stores an update type and an asset-pack-deletion flag, returns
 * them from the library getters, and gives value-based equality, hashing and text.
 */
package app.update;

public final class AppUpdateOptions extends com.google.android.play.core.appupdate.AppUpdateOptions
{
    public final int updateType;

    public final boolean allowAssetPackDeletion;


    @Override
    public final int appUpdateType() {
        return this.updateType;
    }

    @Override
    public final boolean allowAssetPackDeletion() {
        return this.allowAssetPackDeletion;
    }

    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Equality goes through the library AppUpdateOptions getters, so any AppUpdateOptions with
        // the same two values is equal.
        if (o instanceof com.google.android.play.core.appupdate.AppUpdateOptions) {
            final com.google.android.play.core.appupdate.AppUpdateOptions updateOptions = (com.google.android.play.core.appupdate.AppUpdateOptions)o;
            return this.updateType == updateOptions.appUpdateType() && this.allowAssetPackDeletion == updateOptions.allowAssetPackDeletion();
        }
        return false;
    }

    public final int hashCode() {
        // The type is mixed with a fixed constant and multiplier, then XORed with 1231 when the
        // flag is true and 1237 when it is false, the values Boolean.hashCode uses, so equal
        // options hash the same.
        return (updateType ^ 0xF4243) * 1000003 ^ (true != allowAssetPackDeletion ? 1237 : 1231);
    }

    public final String toString() {
        // The 73 is only the builder's starting capacity; the text grows as needed.
        return new StringBuilder(73).append("AppUpdateOptions{appUpdateType=").append(updateType).append(", allowAssetPackDeletion=").append(allowAssetPackDeletion).append("}").toString();
    }

    public AppUpdateOptions(int updateType, boolean allowAssetPackDeletion) {
        this.updateType = updateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }
}
