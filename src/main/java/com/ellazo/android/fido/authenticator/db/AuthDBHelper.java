/*
 * Stores software-authenticator records in a local SQLite database through one process-wide
 * helper, which opens a single writable connection when it is built and turns on foreign keys for
 * it. insertAuthenticatorInfo builds a record from a metadata statement, then writes the
 * authenticator row, its attestation certificates and its PNG descriptors with their palette
 * entries. Child rows point back to the authenticator by aaid and are removed by cascading
 * deletes. Lookups build WHERE clauses from hex blob literals of the aaid, the key id or the
 * one-byte index, and map cursor rows back to records, key info and the single config row. Callers
 * that need several writes to be atomic wrap them in beginTransaction, setTransactionSuccessful
 * and endTransaction on the shared connection.
 */
package com.ellazo.android.fido.authenticator.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellazo.android.fido.asm.AsmLogger;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.metadata.MetadataStatement;
import com.ellazo.android.fido.uaf.metadata.rgbPalletteEntry;
import com.ellazo.android.fido.uaf.util.ByteHelper;

import java.util.ArrayList;

public class AuthDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "AuthDBHelper";

	/**
	 * Lazily created shared instance; it is only assigned inside the synchronized getInstance.
	 */
	private static AuthDBHelper dbHelper;

	/**
	 * The one writable connection that every public method uses. It is opened in the constructor
	 * and closed only by close().
	 */
	private SQLiteDatabase m_db;
	
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which drops every table and
	 * recreates it empty, so all stored data is lost.
	 */
	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "kica_auth_sw.db";
	
	public static String getDBName() {
		return DB_NAME;
	}

	private AuthDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		m_db = getWritableDatabase(); //생성자에서 getWritableDatabase을 호출함으로써 Database가 생성되어진다(기능)
		// SQLite leaves foreign keys off for each new connection. Turning them on makes the ON
		// DELETE CASCADE clauses take effect. The setting applies only to m_db, so cascades work
		// only through this connection.
		m_db.execSQL("PRAGMA foreign_keys=ON;");
	}
	
	/**
	 * Being synchronized keeps two threads from each building a helper. Only the Context from the
	 * first call is used; contexts passed on later calls are ignored.
	 */
	public static synchronized AuthDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new AuthDBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Copies the metadata fields and the given keys into a new record and starts the registration
	 * counter at 0. It does not set the authenticator index. It returns null when the attestation
	 * types are null or include any value other than the two handled below. For example, {0x3E07,
	 * 0x3E08} sets both flags, while {0x3E07, 0x3E09} gives null.
	 */
	private AuthenticatorRecord createAuthenticator(MetadataStatement metadataStatement, byte[] attestPrivKey, byte[] wrapKey,
			short selectedMetadataStatementIndex, byte selectedAuthenticatorKeyHandle, short selectedAuthenticatorStartRequestUserVerification) {
		AuthenticatorRecord authenticator = new AuthenticatorRecord();
		short[] attestationTypes;
		short attestationType;

		// The aaid string is turned into bytes with the platform default charset. Those bytes
		// become the primary key and the value every child table refers to.
		authenticator.setAAID(metadataStatement.getAaid().getBytes());											
		authenticator.setAttestPrivKey(attestPrivKey);
		authenticator.setWrapKey(wrapKey);
		authenticator.setRegCounter(0);					
		authenticator.setAuthenticatorType(selectedMetadataStatementIndex);
		authenticator.setMaxKeyHandles(selectedAuthenticatorKeyHandle);
		authenticator.setUserVerification(selectedAuthenticatorStartRequestUserVerification);
		authenticator.setKeyProtection(metadataStatement.getKeyProtection());
		authenticator.setMatcherProtection(metadataStatement.getMatcherProtection());
		authenticator.setAuthenticatorVersion(metadataStatement.getAuthenticatorVersion());
		authenticator.setTCDisplay(metadataStatement.getTcDisplay());
		authenticator.setAuthenticationAlg(metadataStatement.getAuthenticationAlgorithm());
		authenticator.setPublicKeyAlgandEncoding(metadataStatement.getPublicKeyAlgAndEncoding());
		authenticator.setContentType(metadataStatement.getTcDisplayContentType().getBytes());
		attestationTypes = metadataStatement.getAttestationTypes();
		// An empty array skips the loop, so the record is still returned with neither attestation
		// flag set.
		if (attestationTypes != null) {
			for (int i = 0; i < attestationTypes.length; i++) {
				attestationType = attestationTypes[i];
				// 0x3E07: full (basic) attestation, 0x3E08: surrogate attestation
				if (attestationType == 0x3E07) {
					authenticator.setAttestationFull(true);
				}
				else if (attestationType == 0x3E08) {
					authenticator.setAttestationSurrogate(true);
				}
				else {
					AsmLogger.error("KICA_AUTH", "createAuthenticator : AttestationType이 정의되지 않은 값임 : " + attestationType);
					return null;
				}
			}
		}
		else {
			AsmLogger.error("KICA_AUTH", "createAuthenticator : AttestationType이 null임");
			return null;
		}
		
		return authenticator;
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller must first move the cursor onto
	 * a row. Index and max key handles are kept as one-byte blobs, and the first byte of each is
	 * unpacked; each column must hold at least one byte.
	 */
	private AuthenticatorRecord getAuthenticator(Cursor cursor) {
		AuthenticatorRecord authenticator = new AuthenticatorRecord();
		byte[] authenticatorIndex, maxKeyHandles;
		
		authenticator.setAAID(cursor.getBlob(cursor.getColumnIndex("aaid")));
		authenticator.setAttestPrivKey(cursor.getBlob(cursor.getColumnIndex("attestprivkey")));
		authenticator.setWrapKey(cursor.getBlob(cursor.getColumnIndex("wrapkey")));
		authenticator.setRegCounter(cursor.getInt(cursor.getColumnIndex("regcounter")));
		authenticatorIndex = cursor.getBlob(cursor.getColumnIndex("authenticatorindex"));
		authenticator.setAuthenticatorIndex(authenticatorIndex[0]);
		authenticator.setAuthenticatorVersion(cursor.getShort(cursor.getColumnIndex("authenticatorversion")));
		authenticator.setAuthenticatorType(cursor.getShort(cursor.getColumnIndex("authenticatortype")));
		maxKeyHandles = cursor.getBlob(cursor.getColumnIndex("maxkeyhandles"));
		authenticator.setMaxKeyHandles(maxKeyHandles[0]);
		authenticator.setUserVerification(cursor.getInt(cursor.getColumnIndex("userverification")));
		authenticator.setKeyProtection(cursor.getShort(cursor.getColumnIndex("keyprotection")));
		authenticator.setMatcherProtection(cursor.getShort(cursor.getColumnIndex("matcherprotection")));
		authenticator.setTCDisplay(cursor.getShort(cursor.getColumnIndex("tcdisplay")));
		authenticator.setAuthenticationAlg(cursor.getShort(cursor.getColumnIndex("authenticationalg")));
		authenticator.setPublicKeyAlgandEncoding(cursor.getShort(cursor.getColumnIndex("publickeyalg")));
		authenticator.setContentType(cursor.getBlob(cursor.getColumnIndex("contenttype")));
		// Flags are stored as integers. Only the value 1 reads as true, and any other stored value
		// reads as false.
		if (cursor.getInt(cursor.getColumnIndex("attestfull")) == 1) {
			authenticator.setAttestationFull(true);
		} else {
			authenticator.setAttestationFull(false);
		}
		if (cursor.getInt(cursor.getColumnIndex("attestsurrogate")) == 1) {
			authenticator.setAttestationSurrogate(true);
		} else {
			authenticator.setAttestationSurrogate(false);
		}
		return authenticator;
	}
	
	/**
	 * Maps the record onto the authenticator table's columns, wrapping single bytes in one-byte
	 * arrays to match the BLOB(1) columns. It returns false when the insert fails, for example on
	 * a duplicate aaid primary key or a NOT NULL column left empty.
	 */
	private boolean insertAuthenticator(SQLiteDatabase db, AuthenticatorRecord authenticator) {
		ContentValues initialValues = new ContentValues();
		long row;

		initialValues.put("aaid", authenticator.getAAID());									
		initialValues.put("authenticatorindex", new byte[] { authenticator.getAuthenticatorIndex() });
		initialValues.put("attestprivkey", authenticator.getAttestPrivKey());
		initialValues.put("wrapkey", authenticator.getWrapKey());
		initialValues.put("regcounter", authenticator.getRegCounter());
		initialValues.put("authenticatorversion", authenticator.getAuthenticatorVersion());
		initialValues.put("authenticatortype", authenticator.getAuthenticatorType());
		initialValues.put("maxkeyhandles", new byte[] { authenticator.getMaxKeyHandles() });
		initialValues.put("userverification", authenticator.getUserVerification());
		initialValues.put("keyprotection", authenticator.getKeyProtection());
		initialValues.put("matcherprotection", authenticator.getMatcherProtection());
		initialValues.put("tcdisplay", authenticator.getTCDisplay());
		initialValues.put("authenticationalg", authenticator.getAuthenticationAlg());
		initialValues.put("publickeyalg", authenticator.getPublicKeyAlgandEncoding());
		initialValues.put("contenttype", authenticator.getContentType());
		if (authenticator.isAttestationFull()) {
			initialValues.put("attestfull", 1);
		} else {
			initialValues.put("attestfull", 0);
		}
		if (authenticator.isAttestationSurrogate()) {
			initialValues.put("attestsurrogate", 1);
		} else {
			initialValues.put("attestsurrogate", 0);
		}
		try {
			row = db.insertOrThrow("kica_authenticatortbl", null, initialValues);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// insertOrThrow reports failure by throwing, which the catch blocks turn into false. This
		// check on -1 is a second guard.
		if (row == -1)
			return false;
		
		return true;
	}
	
	/**
	 * Writes one row per certificate, using the array position as seq. getAttestationCerts orders
	 * by seq, so the certificates come back in their original order. It stops at the first
	 * failure; rows already written stay unless the caller's transaction rolls back.
	 */
	private boolean insertAttestationCerts(SQLiteDatabase db, byte[] aaid, byte[][] attestationCerts) {
		ContentValues initialValues;
		long row;
		
		for (int i = 0; i < attestationCerts.length; i++) {
			initialValues = new ContentValues();
			initialValues.put("aaid", aaid);
			initialValues.put("seq", i);
			initialValues.put("cert", attestationCerts[i]);
			try {
				row = db.insertOrThrow("kica_certtble", null, initialValues);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if (row == -1)
				return false;
		}
		return true;
	}
	
	/**
	 * Each descriptor gets a PNG row with seq set to its array position, and each palette entry
	 * reuses that same (aaid, seq) so the composite foreign key reaches the PNG row. The PNG row
	 * must therefore be inserted before its palettes. For example, two descriptors, the second
	 * with three palette entries, give PNG rows with seq 0 and 1 and three palette rows with seq
	 * 1.
	 */
	private boolean insertPNGs(SQLiteDatabase db, byte[] aaid, DisplayPNGCharacteristicsDescriptor[] displayPNGCharacteristics) {
		ContentValues initialValues;
		long row;
		rgbPalletteEntry[] rgbPallettes;
		
		for (int i = 0; i < displayPNGCharacteristics.length; i++) {
			initialValues = new ContentValues();
			initialValues.put("aaid", aaid);
			initialValues.put("seq", i);
			initialValues.put("width", displayPNGCharacteristics[i].getWidth());
			initialValues.put("height", displayPNGCharacteristics[i].getHeight());
			initialValues.put("bitdepth", new byte[] { displayPNGCharacteristics[i].getBitDepth() });
			initialValues.put("colortype", new byte[] { displayPNGCharacteristics[i].getColorType() });
			initialValues.put("compression", new byte[] { displayPNGCharacteristics[i].getCompression() });
			initialValues.put("filter", new byte[] { displayPNGCharacteristics[i].getFilter() });
			initialValues.put("interlace", new byte[] { displayPNGCharacteristics[i].getInterlace() });
			try {
				row = db.insertOrThrow("kica_pngtbl", null, initialValues);
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if (row == -1)
				return false;
			rgbPallettes = displayPNGCharacteristics[i].getPallettes();
			// A descriptor whose palette list is null adds no palette rows.
			if (rgbPallettes != null) {
				for (int j = 0; j < rgbPallettes.length; j++) {
					initialValues = new ContentValues();
					initialValues.put("aaid", aaid);
					initialValues.put("seq", i);
					initialValues.put("r", rgbPallettes[j].getR());
					initialValues.put("g", rgbPallettes[j].getG());
					initialValues.put("b", rgbPallettes[j].getB());
					try {
						row = db.insertOrThrow("kica_pallettetbl", null, initialValues);
					} catch (SQLException e) {
						e.printStackTrace();
						return false;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
					if (row == -1)
						return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		AsmLogger.info("KICA_AUTH", "SW Auth DB onCreate");
		
		db.execSQL("CREATE TABLE kica_authenticatortbl ( aaid BLOB(9) NOT NULL, attestprivkey BLOB, wrapkey BLOB NOT NULL, regcounter INTEGER NOT NULL, " +
				"authenticatorindex BLOB(1), authenticatorversion SHORT NOT NULL, authenticatortype SHORT NOT NULL, maxkeyhandles BLOB(1) NOT NULL, userverification INTEGER NOT NULL, " +
				"keyprotection SHORT NOT NULL, matcherprotection SHORT NOT NULL, tcdisplay SHORT NOT NULL, authenticationalg SHORT NOT NULL, publickeyalg SHORT NOT NULL, " +
				"contenttype BLOB NOT NULL, attestfull INTEGER NOT NULL DEFAULT 0, attestsurrogate INTEGER NOT NULL DEFAULT 0, " +
				"CONSTRAINT sqlite_autoindex_authenticatortbl_1 PRIMARY KEY (aaid));");
		
		db.execSQL("CREATE TABLE kica_certtble ( aaid BLOB(9) NOT NULL CONSTRAINT aaid_foreignkey REFERENCES kica_authenticatortbl(aaid) ON DELETE CASCADE," +
				"seq INTEGER NOT NULL, cert BLOB NOT NULL, CONSTRAINT sqlite_autoindex_certtbl_1 PRIMARY KEY (aaid, seq));");

		db.execSQL("CREATE TABLE kica_pngtbl ( aaid BLOB(9) NOT NULL CONSTRAINT aaid_foreignkey REFERENCES kica_authenticatortbl(aaid) ON DELETE CASCADE," +
				"seq INTEGER NOT NULL, width INTEGER NOT NULL, height INTEGER NOT NULL, bitdepth BLOB(1) NOT NULL, colortype BLOB(1) NOT NULL, " +
				"compression BLOB(1) NOT NULL, filter BLOB(1) NOT NULL, interlace BLOB(1) NOT NULL, CONSTRAINT sqlite_autoindex_pngtbl_1 PRIMARY KEY (aaid, seq));");
		
		db.execSQL("CREATE TABLE kica_pallettetbl ( aaid BLOB(9) NOT NULL, seq INTEGER NOT NULL, " +
				"r SHORT NOT NULL, g SHORT NOT NULL, b SHORT NOT NULL, CONSTRAINT aaid_seq_foreignkey FOREIGN KEY(aaid, seq) REFERENCES kica_pngtbl(aaid, seq) ON DELETE CASCADE);");
		
		db.execSQL("CREATE TABLE kica_keyinfotbl ( aaid BLOB(9) NOT NULL CONSTRAINT aaid_foreignkey REFERENCES kica_authenticatortbl(aaid) ON DELETE CASCADE," +
				"keyid BLOB NOT NULL, khaccesstoken BLOB, signcounter INTEGER NOT NULL, CONSTRAINT sqlite_autoindex_signcountertbl_1 PRIMARY KEY (aaid, keyid));");

		// The config table has no key and is meant to hold exactly one row. The update methods
		// change every row and succeed only when exactly one row changed.
		db.execSQL("CREATE TABLE kica_configtble (userverify INTEGER, tokenlifetime INTEGER, passcode BLOB, tokencreationtime INTEGER, tokenvalue BLOB);");
		
		// Seeds the single config row. Without it, getAuthConfig returns null and every config
		// update reports false because no row changes.
		db.execSQL(DefaultConfigSql.buildInsertSql());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS kica_authenticatortbl");
		db.execSQL("DROP TABLE IF EXISTS kica_certtble");
		db.execSQL("DROP TABLE IF EXISTS kica_pngtbl");
		db.execSQL("DROP TABLE IF EXISTS kica_pallettetbl");
		db.execSQL("DROP TABLE IF EXISTS kica_keyinfotbl");
		db.execSQL("DROP TABLE IF EXISTS kica_configtble");

		onCreate(db);
	}
	
    @Override 
    public void close() { 
          m_db.close();
    } 

    /**
     * The order matters. The authenticator row goes first because the certificate and PNG rows
     * refer to it by foreign key. Certificates are written only when the full-attestation flag is
     * set. If a later step fails, false is returned but earlier rows remain, unless the caller
     * wrapped the call in a transaction and does not mark it successful.
     */
    public boolean insertAuthenticatorInfo (MetadataStatement metadataStatement, byte[] attestPrivKey, byte[][] attestationCert, byte[] wrapKey, 
    		short selectedMetadataStatementIndex, byte selectedAuthenticatorKeyHandle, short selectedAuthenticatorStartRequestUserVerification) {
    	AuthenticatorRecord authenticator;
    	byte[] aaid;
    	DisplayPNGCharacteristicsDescriptor[] displayPNGCharacteristics;
    	
    	authenticator = createAuthenticator(metadataStatement, attestPrivKey, wrapKey, 
    			     selectedMetadataStatementIndex, selectedAuthenticatorKeyHandle, selectedAuthenticatorStartRequestUserVerification);
		if (authenticator == null) {
			return false;
		}
		
		if (!insertAuthenticator(m_db, authenticator))
			return false;
		
		aaid = authenticator.getAAID();
		// With full attestation a certificate chain is required. A null chain returns false after
		// the authenticator row has already been written.
		if (authenticator.isAttestationFull()) {
			if (attestationCert == null)
				return false;
			if (!insertAttestationCerts(m_db, aaid, attestationCert))
				return false;
		}
		// PNG descriptors are optional. When the metadata has none, no PNG or palette rows are
		// written.
		displayPNGCharacteristics = metadataStatement.getTcDisplayPNGCharacteristics();
		
		if (displayPNGCharacteristics != null) {
			if (!insertPNGs(m_db, aaid, displayPNGCharacteristics))
				return false;
		}
		return true;
    }
    
    /**
     * The key-info table is keyed by (aaid, keyid), so a second insert of the same key id for the
     * same aaid fails. With foreign keys on, the aaid must already exist in the authenticator
     * table.
     */
    public boolean insertKeyInfo(KeyInfo2 keyInfo) {
		ContentValues initialValues = new ContentValues();
		long row;
    	
		initialValues.put("aaid", keyInfo.getAAID());
		initialValues.put("keyid", keyInfo.getKeyId());
		initialValues.put("khaccesstoken", keyInfo.getKHAccessToken());
		initialValues.put("signcounter", keyInfo.getSignCounter());
		
		try {
			row = m_db.insertOrThrow("kica_keyinfotbl", null, initialValues);
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if (row == -1)
			return false;

		return true;
    }
    
    /**
     * There is no WHERE clause, so every config row is updated. The method returns true only when
     * exactly one row changed, which matches the single seeded row.
     */
    public boolean updateUserVerify (boolean userVerify) {
    	int row;
    	
    	try {
			ContentValues initialValues = new ContentValues();
			if (userVerify == true) {
				initialValues.put("userverify", 1);
			}
			else {
				initialValues.put("userverify", 0);
			}
			row = m_db.update("kica_configtble", initialValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    	
    	if (row == 1) {
    		return true;
    	}
    	return false;
    }

    /**
     * Same pattern as updateUserVerify: updates all config rows and succeeds only when exactly one
     * row changed.
     */
    public boolean updateTokenLifeTime (int tokenLifeTime) {
    	int row;
    	
    	try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("tokenlifetime", tokenLifeTime);
			row = m_db.update("kica_configtble", initialValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    	
    	if (row == 1) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Writes the config fields to the single config row; true when exactly that row changed.
     */
    public boolean updateAuthConfig (AuthConfig authConfig) {
    	int row;
    	
    	try {
			// Every config column is overwritten, so fields left unset in authConfig replace
			// whatever was stored.
			ContentValues initialValues = new ContentValues();
			initialValues.put("userverify", authConfig.getUserVerify());
			initialValues.put("tokenlifetime", authConfig.getTokenLifeTime());
			initialValues.put("passcode", authConfig.getPassCode());
			initialValues.put("tokencreationtime", authConfig.getTokenCreationTime());
			initialValues.put("tokenvalue", authConfig.getTokenValue());
			row = m_db.update("kica_configtble", initialValues, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    	
    	return row == 1;
    }
    
    /**
     * Returns null both when the row count is not exactly one and when the query throws. The
     * finally block closes the cursor on every path, including the early returns.
     */
    public AuthConfig getAuthConfig() {
    	Cursor cursor = null;
    	AuthConfig authConfig;
    	
    	try {
    		cursor = m_db.query("kica_configtble", null, null, null, null, null, null);
    		if (cursor.getCount() == 1) {
    			authConfig = new AuthConfig ();
    			cursor.moveToFirst();
    			authConfig.setUserVerify(cursor.getInt(cursor.getColumnIndex("userverify")));
    			authConfig.setTokenLifeTime(cursor.getInt(cursor.getColumnIndex("tokenlifetime")));
    			authConfig.setPassCode(cursor.getBlob(cursor.getColumnIndex("passcode")));
    			authConfig.setTokenCreationTime(cursor.getLong(cursor.getColumnIndex("tokencreationtime")));
    			authConfig.setTokenValue(cursor.getBlob(cursor.getColumnIndex("tokenvalue")));

    			return authConfig;
    		}
    		AsmLogger.error("KICA_AUTH", "getAuthConfig : authconfig 정보가 없음");
    		return null;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	} finally {
    		if (cursor != null) cursor.close();
    	}
    }
    
	/**
	 * Filters on a blob literal built from the hex text of aaid, so only rows with the same bytes
	 * match. Sorting by seq puts each certificate back at the array position it was inserted from.
	 * No rows, a null aaid and an error all give null.
	 */
	public byte[][] getAttestationCerts(byte[] aaid) {
		Cursor cursor = null;
		byte[][] certs;
		
		try {
			if (aaid == null) {
				AsmLogger.error("KICA_AUTH", "getAttestationCerts : aaid가 null임");
				return null;
			}
			String attestationCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'";
			cursor = m_db.query("kica_certtble", null, attestationCliteria, null, null, null, "seq");
			int count = cursor.getCount();
			if (count > 0) {
				certs = new byte[count][];
				cursor.moveToFirst();
				int iPngCount = 0;
				do {
					certs[iPngCount] = cursor.getBlob(cursor.getColumnIndex("cert"));
					iPngCount++;
				} while (cursor.moveToNext());
				return certs;
			}
			AsmLogger.error("KICA_AUTH", "getAttestationCerts : " + ByteHelper.byteArrayToHexString(aaid) + " 인증장치가 없음");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Unlike the other lookups, this method throws AuthException for a null aaid or any query
	 * failure, but returns null when the aaid simply has no PNG rows. The one-byte blob columns
	 * are unpacked by taking element 0.
	 */
	public PngInfo[] getPNGs(byte[] aaid) throws AuthException {
		Cursor cursor = null;
		PngInfo[] pngs;
		
		if (aaid == null) {
			AsmLogger.error("KICA_AUTH", "getPNGs : aaid가 null임");
			throw new AuthException("aaid가 null임");
		}
		try {
			String pngCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'";
			cursor = m_db.query("kica_pngtbl", null, pngCliteria, null, null, null, "seq");
			int count = cursor.getCount();
			if (count > 0) {
				pngs = new PngInfo[count];
				cursor.moveToFirst();
				int iPngCount = 0;
				do {
					PngInfo pngInfo = new PngInfo();
					pngInfo.setAAID(aaid);
					pngInfo.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
					pngInfo.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
					pngInfo.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
					pngInfo.setBitDepth(cursor.getBlob(cursor.getColumnIndex("bitdepth"))[0]);
					pngInfo.setColorType(cursor.getBlob(cursor.getColumnIndex("colortype"))[0]);
					pngInfo.setCompression(cursor.getBlob(cursor.getColumnIndex("compression"))[0]);
					pngInfo.setFilter(cursor.getBlob(cursor.getColumnIndex("filter"))[0]);
					pngInfo.setInterlace(cursor.getBlob(cursor.getColumnIndex("interlace"))[0]);
					
					pngs[iPngCount] = pngInfo;
					iPngCount++;
				} while (cursor.moveToNext());
				return pngs;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("에러가 발생함");
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Filters on both the aaid and the seq of one PNG row, so only that descriptor's palette
	 * entries are returned. For example, (aaid, 1) gives the three entries inserted for the second
	 * descriptor in the insertPNGs example. No matching rows gives null; a null aaid or a query
	 * error throws.
	 */
	public PaletteEntry[] getPallettes(byte[] aaid, int seq) throws AuthException {
		Cursor cursor = null;
		PaletteEntry[] pallettes;
		
		if (aaid == null) {
			AsmLogger.error("KICA_AUTH", "getPallettes : aaid가 null임");
			throw new AuthException("aaid가 null임");
		}
		try {
			String pallettesCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'" + " and seq = " + seq;
			cursor = m_db.query("kica_pallettetbl", null, pallettesCliteria, null, null, null, "seq");
			int count = cursor.getCount();
			if (count > 0) {
				pallettes = new PaletteEntry[count];
				cursor.moveToFirst();
				int iPalletteCount = 0;
				do {
					PaletteEntry palletteEntry = new PaletteEntry();
					palletteEntry.setAAID(aaid);
					palletteEntry.setSeq(cursor.getInt(cursor.getColumnIndex("seq")));
					palletteEntry.setRed(cursor.getShort(cursor.getColumnIndex("r")));
					palletteEntry.setGreen(cursor.getShort(cursor.getColumnIndex("g")));
					palletteEntry.setBlue(cursor.getShort(cursor.getColumnIndex("b")));
					
					pallettes[iPalletteCount] = palletteEntry;
					iPalletteCount++;
				} while (cursor.moveToNext());
				return pallettes;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("에러가 발생함");
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Matches the index stored as a one-byte blob and requires exactly one hit. None or several
	 * hits give null, and rows whose index is NULL never match.
	 */
	public AuthenticatorRecord getAuthenticator(byte authenticatorIndex) {
		Cursor cursor = null;
		
		try {
			String authenticatorCliteria = "authenticatorindex = x'" + ByteHelper.byteArrayToHexString(new byte[] { authenticatorIndex }) + "'";
			cursor = m_db.query("kica_authenticatortbl", null, authenticatorCliteria, null, null, null, null);
			
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				return getAuthenticator(cursor);
			}
			AsmLogger.error("KICA_AUTH", "getAuthenticator : " + authenticatorIndex + "인덱스 인증장치가 조회되지 않음");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * aaid is the primary key, so at most one row can match. A null aaid, no match or an error all
	 * give null.
	 */
	public AuthenticatorRecord getAuthenticator(byte[] aaid) {
		Cursor cursor = null;
		
		try {
			if (aaid == null) return null;
			String authenticatorCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'";
			cursor = m_db.query("kica_authenticatortbl", null, authenticatorCliteria, null, null, null, null);
			
			if (cursor.getCount() == 1) {
				cursor.moveToFirst();
				return getAuthenticator(cursor);
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * Returns true only when a row with this aaid exists and was changed. It gives false for an
	 * unknown aaid or a failed update.
	 */
	public boolean updateAuthenticatorIndex (byte[] aaid, byte authenticatorIndex) {
		int row;
    	String authenticatorCliteria = "aaid = x'" +ByteHelper.byteArrayToHexString(aaid) + "'";
    	
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("authenticatorindex", new byte[] { authenticatorIndex });
			row = m_db.update("kica_authenticatortbl", initialValues, authenticatorCliteria, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if (row == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Overwrites the stored registration counter with the given value and returns true only when
	 * exactly one authenticator row matched.
	 */
	public boolean updateRegCounter (byte[] aaid, int regCounter) {
		int row;
    	String authenticatorCliteria = "aaid = x'" +ByteHelper.byteArrayToHexString(aaid) + "'";
    	
		try {
			ContentValues initialValues = new ContentValues();
			initialValues.put("regcounter", regCounter);
			row = m_db.update("kica_authenticatortbl", initialValues, authenticatorCliteria, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if (row == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * With foreign keys on, deleting the authenticator row also removes its certificates, its PNG
	 * rows (and through them their palettes) and its key info. The number of deleted rows is
	 * ignored, so an unknown aaid still returns true.
	 */
	public boolean deleteAuthenticator(byte[] aaid) {
		String authenticatorCliteria = "";
		
		try {
			authenticatorCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'";
			m_db.delete("kica_authenticatortbl", authenticatorCliteria, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Rows come back sorted by aaid bytes. An empty table gives null rather than an empty array.
	 */
	public AuthenticatorRecord[] getAllAuthenticators() {
		Cursor cursor = null;
		
		try {
			cursor = m_db.query("kica_authenticatortbl", null, null, null, null, null, "aaid");
			int count = cursor.getCount();
			if (count > 0) {
				ArrayList<AuthenticatorRecord> authenticators = new ArrayList<>();
				cursor.moveToFirst();
				do {
					authenticators.add(getAuthenticator(cursor));
				} while (cursor.moveToNext());
				
				return authenticators.toArray(new AuthenticatorRecord[count]);
			}
			AsmLogger.error("KICA_AUTH", "getAllAuthenticators : No authenticators");
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Only the presence of a row is checked. If the query throws, the method also returns true, so
	 * a failed lookup counts as an existing key id.
	 */
	public boolean isKeyIdAlreadlyExist (byte[] aaid, byte[] keyId) {
		Cursor cursor = null;
    	int count;
		
		try {
			String keyIdCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'" + " and keyid = x'" + ByteHelper.byteArrayToHexString(keyId) + "'";
			cursor = m_db.query("kica_keyinfotbl", null, keyIdCliteria, null, null, null, null);
			count = cursor.getCount();
			if (count == 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		} finally {
			if (cursor != null) cursor.close();
		}
	}
	
	/**
	 * There are three outcomes. A single match gives a filled KeyInfo2. No match gives a KeyInfo2
	 * whose only field is the special key id, so callers must check the key id rather than testing
	 * for null. Null arguments, more than one match or an error give null.
	 */
	public KeyInfo2 getKeyInfo (byte[] aaid, byte[] keyId) {
		Cursor cursor = null;
    	int count;
    	KeyInfo2 keyInfo;
    	
    	try {
    		if (aaid == null) {
    			AsmLogger.error("KICA_AUTH", "getKeyInfo : aaid가 null임");
    			return null;
    		}
    		if (keyId == null) {
    			AsmLogger.error("KICA_AUTH", "getKeyInfo : keyId가 null임");
    			return null;
    		}
    		String keyIdCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'" + " and keyid = x'" + ByteHelper.byteArrayToHexString(keyId) + "'";
    		cursor = m_db.query("kica_keyinfotbl", null, keyIdCliteria, null, null, null, null);
    		count = cursor.getCount();
    		if (count == 1) {
    			keyInfo = new KeyInfo2();
    			cursor.moveToFirst();
    			keyInfo.setAAID(aaid);
    			keyInfo.setKeyId(keyId);
    			keyInfo.setKHAccessToken(cursor.getBlob(cursor.getColumnIndex("khaccesstoken")));
    			keyInfo.setSignCounter(cursor.getInt(cursor.getColumnIndex("signcounter")));
    			return keyInfo;
    		} else if (count == 0) {
    			final byte[] SPLITTER = { 0x07, 0x02 }; // 지정한 KeyID 데이터가 없을 때 KeyID로 전달하는 특수 값
    			AsmLogger.debug("KICA_AUTH", "getKeyInfo에서 지정한 KeyID 데이터가 없기 때문에 (byte)0x07, (byte)0x02 특수 값으로 전달");
    			keyInfo = new KeyInfo2();
    			keyInfo.setKeyId(SPLITTER);
    			return keyInfo;
    		}
    		AsmLogger.error("KICA_AUTH", "getKeyInfo :  AAID (" + ByteHelper.byteArrayToHexString(aaid) + "), KeyId (" 
    				+ ByteHelper.byteArrayToHexString(keyId) + ")에 해당하는 KeyInfo가 없거나 또는 2개 이상임");
    		return null;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return null;
    	}
    	finally {
    		if (cursor != null)
    			cursor.close();
    	}
    }
	
	/**
	 * The WHERE clause is built from the same aaid and key id that are written back, so those
	 * columns keep their values; in effect only the access token and sign counter change. It
	 * returns true only when exactly one row matched.
	 */
	public boolean updateKeyInfo (KeyInfo2 keyInfo) {
		int row;
    	String keyIdCliteria = "aaid = x'" +ByteHelper.byteArrayToHexString(keyInfo.getAAID()) + "'" 
    							+ " and keyid = x'" + ByteHelper.byteArrayToHexString(keyInfo.getKeyId()) + "'";
    	
		try {
			ContentValues initialValues = new ContentValues();
			
			initialValues.put("aaid", keyInfo.getAAID());
			initialValues.put("keyid", keyInfo.getKeyId());
			initialValues.put("khaccesstoken", keyInfo.getKHAccessToken());
			initialValues.put("signcounter", keyInfo.getSignCounter());
			row = m_db.update("kica_keyinfotbl", initialValues, keyIdCliteria, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		if (row == 1)
			return true;
		else
			return false;
	}
	
	/**
	 * Null arguments return false. Otherwise the delete count is ignored, so a key id that is not
	 * stored still returns true.
	 */
	public boolean deleteKeyInfo(byte[] aaid, byte[] keyId) {
		String keyIdCliteria = "";
		
		try {
			if (aaid == null) {
				AsmLogger.error("KICA_AUTH", "deleteKeyInfo : aaid가 null임");
				return false;
			}
			if (keyId == null) {
				AsmLogger.error("KICA_AUTH", "deleteKeyInfo : keyId가 null임");
				return false;
			}
			keyIdCliteria = "aaid = x'" + ByteHelper.byteArrayToHexString(aaid) + "'" 
							+ " and keyid = x'" + ByteHelper.byteArrayToHexString(keyId) + "'";
			m_db.delete("kica_keyinfotbl", keyIdCliteria, null);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	/**
	 * Begins a transaction on the shared connection. The caller pairs it with
	 * setTransactionSuccessful and endTransaction. Calling endTransaction without first marking
	 * success rolls back every write made since the begin.
	 */
	public void beginTransaction() {
		m_db.beginTransaction();
	}
	
	public void endTransaction() {
		m_db.endTransaction();
	}
	
	/**
	 * Marks the current transaction so that the next endTransaction commits it instead of rolling
	 * it back.
	 */
	public void setTransactionSuccessful() {
		m_db.setTransactionSuccessful();
	}
}
