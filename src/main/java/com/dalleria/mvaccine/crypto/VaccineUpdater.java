/*
 * Runs an update exchange with a server over a PacketChannel, framing each message as a command
 * byte plus a 2-byte length. initSession opens the channel once and makes a status request.
 * runUpdate then reads a server packet, sends an update request and parses the reply. It then
 * writes the inherited primaryData and secondaryData into a per-session directory through
 * prepareEngineFiles. fetchCachedData instead sends a query, returns its reply as a String and
 * sends a completion message. The downloading flag, set when the channel opens, decides whether
 * failure paths close the channel.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Environment;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

public final class VaccineUpdater extends UpdateProtocol {
	private static final String EMPTY = "";

	private Context context;
	private boolean initialized;
	private String apiKey;
	private int mode;
	private String host;
	private int port;
	private PacketChannel channel;
	private int resultCode;
	private boolean downloading;
	private boolean paused;

	public int runUpdate() {

		// Error codes: -207 when session setup throws, and -208 when the files cannot be stored.
		// An IOException gives -208 or -209 depending on downloading, and any other exception
		// gives -210.
		try {
			initSession();
		} catch (Exception e1) {
			return -207;
		}

		try {
			setPaused(true);
			byte[] data = receivePacket();
			applyServerResponse(data);
			sendPacket(buildUpdateRequest(), 105);
			data = receivePacket();
			this.resultCode = parseUpdateResponse(data);

			if (!prepareEngineFiles()) {
				return -208;
			}
		} catch (IOException e) {
			if (downloading) {
				resultCode = -208;
			} else {
				resultCode = -209;
			}

			return resultCode;
		} catch (Exception e2) {
			resultCode = -210;
			return resultCode;
		} finally {
			// Runs on every return path, including the early -208, so the channel is closed
			// whenever downloading is set.
			if (downloading) {
				closeChannel();
			}
		}

		return resultCode;
	}

	private boolean prepareEngineFiles() throws IOException {
		String applicationLibraryDir = null;
		try {
			SessionInfo session = new SessionInfo(primaryData);
			TraceLog.log(MessagePrefixes.get(""));
			String dirName = new String(session.dirName.toBytes());

			TraceLog.log(StringDecoder.decode(""));
			if (dirName.equals("")) {
				applicationLibraryDir = "";
			} else if (dirName.equals("")) {
				applicationLibraryDir = "";
			} else if (dirName.equals("")) {
				applicationLibraryDir = "";
			} else if (dirName.equals("")) {
				applicationLibraryDir = "";
			} else if (dirName.equals("")) {
				applicationLibraryDir = "";
			} else if (dirName.equals("")) {
				applicationLibraryDir = "";
			} else {
				// Keeps dirName to one path component: "lib" passes, while "a/b", "." and ".." are
				// rejected, so dirName cannot add further path levels.
				if (!isSingleName(dirName)) {
					return false;
				}
				applicationLibraryDir = new StringBuilder(
						MessagePrefixes.get(""))
						.append(dirName)
						.append("").append("").toString();

				File file = new File(new StringBuilder(StringDecoder.decode(""))
						.append(dirName).toString());
				if (!file.exists()) {
					file.mkdir();
				}

				file = new File(applicationLibraryDir);
				if (!file.exists()) {
					file.mkdir();
				}
			}

			// 캐시 파일을 지운다.
			TraceLog.log(MessagePrefixes.get(""));
			CacheCleaner.clean();

			// 처리 후 최신 파일 저장
			TraceLog.log(StringDecoder.decode(""));
			String sessionId = String.valueOf(session.getId());
			// The session id extends the directory path, and this final directory is created
			// before both files are written into it.
			applicationLibraryDir += sessionId;
			new File(applicationLibraryDir).mkdir();

			TraceLog.log(new StringBuilder(MessagePrefixes.get(""))
					.append(applicationLibraryDir)
					.append(StringDecoder.decode("")).toString());

			TraceLog.log(MessagePrefixes.get(""), primaryData);
			TraceLog.log(StringDecoder.decode(""), secondaryData);

			FileIo.writeFile(new StringBuilder(
					String.valueOf(applicationLibraryDir))
					.append(MessagePrefixes.get("")).toString(), primaryData, false);
			FileIo.writeFile(new StringBuilder(
					String.valueOf(applicationLibraryDir))
					.append(StringDecoder.decode("")).toString(), secondaryData, false);

			// 민감한 데이터는 사용 후 0으로 지운다.
			for (int i = 0, n = primaryData.length; i < n; i++) {
				primaryData[i] = '\0';
			}

			TraceLog.log(MessagePrefixes.get(""));
			TraceLog.log(StringDecoder.decode(""), primaryData);

			primaryData = null;

			for (int i = 0, n = secondaryData.length; i < n; i++) {
				secondaryData[i] = 0;
			}

			TraceLog.log(MessagePrefixes.get(""));
			TraceLog.log(StringDecoder.decode(""), secondaryData);
			secondaryData = null;

			TraceLog.log(MessagePrefixes.get(""));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private static boolean isSingleName(String name) {
		return !name.equals(".") && !name.equals("..")
				&& new File(name).getName().equals(name);
	}

	public VaccineUpdater(String host, int port, String apiKey, int mode,
			Context context) {
		super(context);
		this.context = context;
		this.host = host;
		this.port = port;
		this.apiKey = apiKey;
		this.mode = mode;
	}

	public String fetchCachedData() throws CryptoException {
		TraceLog.logPair("", MessagePrefixes.get(""));
		// Stops with a CryptoException unless external storage reports the expected state, before
		// any network work starts.
		if (!Environment.getExternalStorageState().equals(
				StringDecoder.decode(""))) {
			throw new CryptoException(MessagePrefixes.get(""));
		}

		TraceLog.logPair("",
				StringDecoder.decode(""));

		try {
			TraceLog.log(MessagePrefixes.get(""));
			initSession();
			TraceLog.log(StringDecoder.decode(""));
			sendPacket(buildQueryRequest(), 101);
			TraceLog.log(MessagePrefixes.get(""));
			byte[] response = parseQueryResponse(receivePacket());
			String result = new String(response);
			TraceLog.log(new StringBuilder(StringDecoder.decode(""))
					.append(result).toString());

			initialized = true;
			TraceLog.log(MessagePrefixes.get(""));
			sendPacket(buildCompletionRequest(), 103);
			TraceLog.log(StringDecoder.decode(""));
			return result;
		} catch (IOException e) {
			if (this.downloading) {
				downloading = false;
				closeChannel();
			}
		} catch (CryptoException e) {
			if (this.downloading) {
				downloading = false;
				closeChannel();
			}
		} catch (Exception e) {
			if (this.downloading) {
				downloading = false;
				closeChannel();
			}
		}
		return null;
	}

	public VaccineUpdater(String folderPathName, String host, int port,
			String apiKey, int mode, Context context) {
		super(folderPathName, context);
		this.context = context;
		this.host = host;
		this.port = port;
		this.apiKey = apiKey;
		this.mode = mode;
	}

	public void initSession() throws IOException, Exception, CryptoException {
		if (channel == null) {
			channel = new PacketChannel(host, port, apiKey, mode);
			setDownloading(true);
		}

		// When the first status reply is -100, the request is repeated once and the second reply
		// is kept. In every case initialized ends true, so later calls skip the status request.
		if (!initialized) {
			resultCode = requestStatus();
			if (resultCode == -100) {
				resultCode = requestStatus();
			} else if (resultCode > 0) {
				initialized = true;
			}
		}
		initialized = true;
	}

	// Packet layout: 1 byte command, 2 bytes big-endian body length, body
	private void sendPacket(byte[] body, int command) throws IOException,
			CryptoException, Exception {
		// The body length is written big-endian into bytes 1 and 2: a 300-byte body gives 0x01,
		// 0x2C. Lengths above 65535 lose their high bits.
		byte[] packet = new byte[body.length + 3];
		packet[0] = (byte) command;

		packet[1] = (byte) ((body.length >>> 8) & 0xFF);
		packet[2] = (byte) (body.length & 0xFF);

		System.arraycopy(body, 0, packet, 3, body.length);
		this.channel.write(packet);
	}

	public int requestStatus() throws IOException, Exception, CryptoException {
		sendPacket(buildStatusRequest(), 1);
		byte[] data = receivePacket();
		return parseStatusResponse(data);
	}

	private byte[] receivePacket() throws EOFException, IOException,
			Exception, CryptoException {
		byte[] lengthParts = new byte[3];
		this.channel.read(lengthParts);
		// Header byte 0, the command, is ignored. The two length bytes give 0..65535, and bodies
		// longer than 8192 bytes are rejected with an exception.
		int length = ((lengthParts[1] & 0xFF) * 256)
				+ (lengthParts[2] & 0xFF);
		if ((length < 0) || (length > 8192)) {
			throw new Exception(new StringBuilder(StringDecoder.decode(""))
					.append(length).toString());
		}

		byte[] result = new byte[length];
		this.channel.read(result);
		return result;
	}

	public void closeChannel() {
		try {
			this.channel.close();
		} catch (ChannelException e) {
			e.printStackTrace();
		}
	}

	public void setDownloading(boolean downloading) {
		this.downloading = downloading;
	}

	public void setPaused(boolean pause) {
		this.paused = pause;
	}

	public boolean isPaused() {
		return paused;
	}
}
