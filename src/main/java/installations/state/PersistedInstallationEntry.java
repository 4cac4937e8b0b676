/*
 * Describes the stored state of one installation: its ID, auth and refresh tokens, token expiry
 * and creation time, error text and registration status. Status predicates read only the
 * registration status, while each with method copies the current values through toBuilder, changes
 * a few fields and builds a new entry. Changes therefore go through builders rather than setters
 * on the entry.
 */
package installations.state;

public abstract class PersistedInstallationEntry {
    public static Builder builder() {
        EntryFactory.DefaultEntryBuilder builder = new EntryFactory.DefaultEntryBuilder();
        // A fresh builder starts with creation time and expiry at 0 and status ATTEMPT_MIGRATION,
        // so an entry built straight from it counts as needing registration.
        return builder.setTokenCreationEpochInSecs(0L).setRegistrationStatus(InstallationContract.RegistrationStatus.ATTEMPT_MIGRATION).setExpiresInSecs(0L);
    }

    public boolean isErrored() {
        return getRegistrationStatus() == InstallationContract.RegistrationStatus.REGISTER_ERROR;
    }

    public boolean needsRegistration() {
        // True for both NOT_GENERATED and ATTEMPT_MIGRATION, so the default entry, which starts in
        // ATTEMPT_MIGRATION, counts as needing registration and also as a migration attempt.
        return getRegistrationStatus() == InstallationContract.RegistrationStatus.NOT_GENERATED || getRegistrationStatus() == InstallationContract.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    public boolean isRegistered() {
        return getRegistrationStatus() == InstallationContract.RegistrationStatus.REGISTERED;
    }

    public boolean isUnregistered() {
        return getRegistrationStatus() == InstallationContract.RegistrationStatus.UNREGISTERED;
    }

    public boolean isMigrationAttempt() {
        return getRegistrationStatus() == InstallationContract.RegistrationStatus.ATTEMPT_MIGRATION;
    }

    /**
     * Built once when the class loads, through builder(), so it has status ATTEMPT_MIGRATION and
     * zero expiry and creation time.
     */
    public static PersistedInstallationEntry defaultEntry = PersistedInstallationEntry.builder().build();

    public abstract String getAuthToken();

    public abstract long getExpiresInSecs();

    public abstract String getFid();

    public abstract String getFisError();

    public abstract String getRefreshToken();

    public abstract InstallationContract.RegistrationStatus getRegistrationStatus();

    public abstract long getTokenCreationEpochInSecs();

    public abstract Builder toBuilder();

    public abstract static class Builder {
        public abstract PersistedInstallationEntry build();

        public abstract Builder setAuthToken(String str);

        public abstract Builder setExpiresInSecs(long j);

        public abstract Builder setFid(String str);

        public abstract Builder setFisError(String str);

        public abstract Builder setRefreshToken(String str);

        public abstract Builder setRegistrationStatus(InstallationContract.RegistrationStatus registrationStatus);

        public abstract Builder setTokenCreationEpochInSecs(long j);
    }

    public PersistedInstallationEntry withAuthToken(String str, long j, long j2) {
        // Sets the token and both times together so the expiry stays paired with the creation time
        // of the same token; for example withAuthToken(t, 3600, 1000) gives expiresInSecs 3600 and
        // tokenCreationEpochInSecs 1000, with FID and status carried over.
        return toBuilder().setAuthToken(str).setExpiresInSecs(j).setTokenCreationEpochInSecs(j2).build();
    }

    public PersistedInstallationEntry withoutAuthToken() {
        // Clears only the auth token; expiry and creation time keep their previous values.
        return toBuilder().setAuthToken(null).build();
    }

    public PersistedInstallationEntry withFisError(String str) {
        // Records the error text and moves status to REGISTER_ERROR, so isErrored is true on the
        // result.
        return toBuilder().setFisError(str).setRegistrationStatus(InstallationContract.RegistrationStatus.REGISTER_ERROR).build();
    }

    public PersistedInstallationEntry withNotGenerated() {
        // Changes only the status, so needsRegistration is true on the result while every other
        // field carries over.
        return toBuilder().setRegistrationStatus(InstallationContract.RegistrationStatus.NOT_GENERATED).build();
    }

    public PersistedInstallationEntry withRegistered(String str, String str2, long j, String str3, long j2) {
        // Argument order differs from field order: str is the FID, str2 the refresh token, j the
        // token creation time, str3 the auth token and j2 the expiry.
        return toBuilder().setFid(str).setRegistrationStatus(InstallationContract.RegistrationStatus.REGISTERED).setAuthToken(str3).setRefreshToken(str2).setExpiresInSecs(j2).setTokenCreationEpochInSecs(j).build();
    }

    public PersistedInstallationEntry withUnregistered(String str) {
        // Sets the FID and UNREGISTERED status; tokens, times and error text carry over from the
        // receiver.
        return toBuilder().setFid(str).setRegistrationStatus(InstallationContract.RegistrationStatus.UNREGISTERED).build();
    }
}
