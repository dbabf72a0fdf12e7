package app.update;

/**
 * Value class pairing an update type with an asset pack deletion flag.
 */
public final class AppUpdateOptions extends UpdateOptions
{
    public final int updateType;

    public final boolean allowAssetPackDeletion;


    /**
     * Despite its name, this returns updateType.
     */
    @Override
    public final int isAllowAssetPackDeletion() {
        return this.updateType;
    }

    /**
     * Despite its name, this returns allowAssetPackDeletion.
     */
    @Override
    public final boolean getUpdateType() {
        return this.allowAssetPackDeletion;
    }

    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Equality goes through the UpdateOptions getters, so any UpdateOptions with the same two
        // values is equal.
        if (o instanceof UpdateOptions) {
            final UpdateOptions updateOptions = (UpdateOptions)o;
            return this.updateType == updateOptions.isAllowAssetPackDeletion() && this.allowAssetPackDeletion == updateOptions.getUpdateType();
        }
        return false;
    }

    public final int hashCode() {
        final int updateType = this.updateType;
        final boolean allowAssetPackDeletion = this.allowAssetPackDeletion;
        // Mixes both fields: the type is XORed with 0xF4243 and multiplied by 1000003, and the
        // flag adds 1231 when true or 1237 when false.
        return (updateType ^ 0xF4243) * 1000003 ^ (true != allowAssetPackDeletion ? 1237 : 1231);
    }

    public final String toString() {
        final int updateType = this.updateType;
        final boolean allowAssetPackDeletion = this.allowAssetPackDeletion;
        return new StringBuilder(73).append("AppUpdateOptions{appUpdateType=").append(updateType).append(", allowAssetPackDeletion=").append(allowAssetPackDeletion).append("}").toString();
    }

    public AppUpdateOptions(int updateType, boolean allowAssetPackDeletion) {
        this.updateType = updateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }
}
