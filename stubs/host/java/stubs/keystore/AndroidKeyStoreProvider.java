// Stands in for the device's Android keystore (the "AndroidKeyStore" JCA provider), which Robolectric
// lacks: a KeyStore of that type keeping its entries in memory (in a PKCS12 store), and an RSA
// KeyPairGenerator that takes a KeyGenParameterSpec and stores the private key under its alias with a
// self-signed certificate. The host's side installs it before the app starts; the app never does.
package stubs.keystore;

import android.security.keystore.KeyGenParameterSpec;

import com.android.internal.org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;

public final class AndroidKeyStoreProvider extends Provider {
    private static final String NAME = "AndroidKeyStore";
    // The in-memory store's own password; callers of the Android keystore give none.
    private static final char[] PASSWORD = "android".toCharArray();
    private static final KeyStore.PasswordProtection PROTECTION = new KeyStore.PasswordProtection(PASSWORD);

    private final KeyStore entries;

    private AndroidKeyStoreProvider() throws GeneralSecurityException, java.io.IOException {
        super(NAME, "1.0", "In-memory stand-in for the Android keystore");
        entries = KeyStore.getInstance("PKCS12");
        entries.load(null, null);
        putService(new Service(this, "KeyStore", NAME, Store.class.getName(), null, null) {
            @Override public Object newInstance(Object parameter) { return new Store(); }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", Generator.class.getName(), null, null) {
            @Override public Object newInstance(Object parameter) { return new Generator(); }
        });
    }

    /** Removes any provider named "AndroidKeyStore" and adds a fresh, empty one. */
    public static synchronized void install() {
        // Unlike the device keystore, whose keys outlive the app's process, each install starts
        // from an empty in-memory store, so keys generated before it are gone.
        Security.removeProvider(NAME);
        try {
            Security.addProvider(new AndroidKeyStoreProvider());
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new IllegalStateException("The AndroidKeyStore stand-in could not be made", e);
        }
    }

    final class Store extends KeyStoreSpi {
        @Override public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            try { return entries.getKey(alias, PASSWORD); } catch (KeyStoreException e) { throw new ProviderException(e); }
        }

        /** Entries are read without a password, as from the device's keystore. */
        @Override public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection)
                throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException {
            return entries.getEntry(alias, entries.isKeyEntry(alias) ? PROTECTION : null);
        }

        @Override public Certificate[] engineGetCertificateChain(String alias) { return call(() -> entries.getCertificateChain(alias)); }
        @Override public Certificate engineGetCertificate(String alias) { return call(() -> entries.getCertificate(alias)); }
        @Override public Date engineGetCreationDate(String alias) { return call(() -> entries.getCreationDate(alias)); }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            entries.setKeyEntry(alias, key, PASSWORD, chain);
        }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("Protected key entries are not supported");
        }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException { entries.setCertificateEntry(alias, cert); }
        @Override public void engineDeleteEntry(String alias) throws KeyStoreException { entries.deleteEntry(alias); }
        @Override public Enumeration<String> engineAliases() { return call(entries::aliases); }
        @Override public boolean engineContainsAlias(String alias) { return call(() -> entries.containsAlias(alias)); }
        @Override public int engineSize() { return call(entries::size); }
        @Override public boolean engineIsKeyEntry(String alias) { return call(() -> entries.isKeyEntry(alias)); }
        @Override public boolean engineIsCertificateEntry(String alias) { return call(() -> entries.isCertificateEntry(alias)); }
        @Override public String engineGetCertificateAlias(Certificate cert) { return call(() -> entries.getCertificateAlias(cert)); }
        @Override public void engineStore(OutputStream stream, char[] password) { throw new UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream"); }
        /** load(null): the entries stay, as on the device. */
        @Override public void engineLoad(InputStream stream, char[] password) {
            if (stream != null) throw new IllegalArgumentException("InputStream not supported");
        }
    }

    final class Generator extends KeyPairGeneratorSpi {
        private KeyGenParameterSpec spec;

        @Override public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) throw new InvalidAlgorithmParameterException("A KeyGenParameterSpec is required");
            spec = (KeyGenParameterSpec) params;
        }

        @Override public void initialize(int keySize, SecureRandom random) {
            throw new IllegalArgumentException("A KeyGenParameterSpec is required");
        }

        /**
         * Only the spec's alias, key size and certificate fields are used here; its purposes,
         * digests, paddings and user-authentication settings are not enforced as the device
         * keystore enforces them. The private key is an ordinary software RSA key whose getEncoded
         * gives its bytes, whereas a device keystore's private key gives null there.
         */
        @Override public KeyPair generateKeyPair() {
            if (spec == null) throw new IllegalStateException("Not initialized");
            try {
                KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                rsa.initialize(spec.getKeySize() > 0 ? spec.getKeySize() : 2048);
                KeyPair pair = rsa.generateKeyPair();
                X509V3CertificateGenerator cert = new X509V3CertificateGenerator();
                cert.setSerialNumber(spec.getCertificateSerialNumber());
                cert.setSubjectDN(spec.getCertificateSubject());
                cert.setIssuerDN(spec.getCertificateSubject());
                cert.setNotBefore(spec.getCertificateNotBefore());
                cert.setNotAfter(spec.getCertificateNotAfter());
                cert.setPublicKey(pair.getPublic());
                cert.setSignatureAlgorithm("SHA256withRSA");
                Certificate signed = CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(cert.generate(pair.getPrivate()).getEncoded()));
                entries.setKeyEntry(spec.getKeystoreAlias(), pair.getPrivate(), PASSWORD, new Certificate[] {signed});
                return pair;
            } catch (GeneralSecurityException e) {
                throw new ProviderException("Key pair generation failed", e);
            }
        }
    }

    private interface StoreCall<T> { T run() throws KeyStoreException; }

    private static <T> T call(StoreCall<T> call) {
        try { return call.run(); } catch (KeyStoreException e) { throw new ProviderException(e); }
    }
}
