/*
 * Sends one NTP client request over UDP and works out how far the device clock is from the
 * server's. requestOffset writes the device time into the request and reads the reply's timestamps
 * back. It rejects bad replies through validateResponse, then stores the offset, the estimated
 * server time at the reply, and the elapsedRealtime of that reply. The fields are written only on
 * success, so after a failed call they keep their earlier values.
 */
package app.core.async.dispatch.cleanup;

import android.os.SystemClock;

import app.cache.cleanup.LogUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * A simple SNTP client class for accessing Network Time Protocol (NTP) servers.
 */
public class SntpClient {

	/**
	 * Offset of the server's clock from the client's clock, in milliseconds.
	 */
	public long offset;

	/**
	 * Server time at the moment the response was received, in milliseconds.
	 */
	public long referenceTime;

	/**
	 * 收到响应时的 elapsedRealtime
	 */
	public long responseElapsed;

	public long getReferenceTime() {
		return referenceTime;
	}

	public long getResponseElapsed() {
		return responseElapsed;
	}

	/**
	 * @desc 验证服务器返回的时间是否合法
	 */
	public static void validateResponse(byte leapIndicator, byte modeValue,
			int stratumValue,long transmitTime)
			throws NtpException {
		// In the NTP format, leap indicator 3 marks an unsynchronized server clock, mode must be 4
		// (server) or 5 (broadcast), and stratum 0 or above 15 is unusable.
		if (leapIndicator == 3) {
			throw new NtpException(Base64DecryptUtils.decrypt(new byte[]{}, 110));
		}
		if (modeValue != 4 && modeValue != 5) {
			throw new NtpException(Base64DecryptUtils.decrypt(new byte[]{}, 121)
					+ modeValue);
		}
		if (stratumValue == 0 || stratumValue > 15) {
			throw new NtpException(HexDecryptUtils.decrypt(new byte[]{}, 174)
					+ stratumValue);
		}
		// readTimestamp returns 0 for an all-zero field, so this rejects a reply whose transmit
		// time was never set.
		if (transmitTime == 0) {
			throw new NtpException(HexDecryptUtils.decrypt(new byte[]{}, 44));
		}
	}

	/**
	 * Writes an 8-byte NTP timestamp: seconds since 1900, then a 32-bit fraction, both big-endian,
	 * with the fraction's lowest byte random. Example: time 1500 gives seconds 2208988801 and
	 * fraction 500 * 2^32 / 1000 = 0x80000000, so the bytes 0x80 0x00 0x00 and then a random byte.
	 */
	public final void writeTimestamp(byte[] buffer, int offset, long time) {
		if (time == 0) {
			Arrays.fill(buffer, offset, offset + 8, (byte) 0x00);
			return;
		}

		// 70年1月1日0：00 到当前的秒数
		long seconds = time / 1000L;

		// NTP epoch (1900-01-01) to Unix epoch (1970-01-01)
		long NTPTime = seconds + 2208988800L;

		// write seconds in big endian format
		buffer[offset++] = (byte) (NTPTime >> 24);
		buffer[offset++] = (byte) (NTPTime >> 16);
		buffer[offset++] = (byte) (NTPTime >> 8);
		buffer[offset++] = (byte) (NTPTime >> 0);

		// 不足1秒的毫秒数换算成NTP小数部分
		long fraction = ((time - seconds * 1000L) * 0x100000000L) / 1000L;

		// write fraction in big endian format
		buffer[offset++] = (byte) (fraction >> 24);
		buffer[offset++] = (byte) (fraction >> 16);
		buffer[offset++] = (byte) (fraction >> 8);

		// 最低字节填随机值
		buffer[offset++] = (byte) (Math.random() * 255.0);
	}

	public final long readTimestamp(byte[] buffer, int offset) {
		long seconds = readInt32(buffer, offset);

		// read fraction in big-endian format
		long fraction = readInt32(buffer, offset + 4);
		long time = 0;
		// Inverse of writeTimestamp. An all-zero field gives 0 instead of a negative time;
		// otherwise seconds become milliseconds, the fraction is scaled by 1000 / 2^32, and the
		// 1900-to-1970 gap is removed. A fraction of 0x80000000 adds 500 ms.
		if (seconds != 0 || fraction != 0) {
			time = ((seconds * 1000L) + ((fraction * 1000L) / 0x100000000L));
			time -= 2208988800L * 1000;
		}
		return time;
	}

	public long getOffset() {
		return offset;
	}

	/**
	 * @desc 主要过程是发送一个数据报到服务器，解析服务器返回的字段，计算往返时间，系统时间
	 *       与服务器时间，再根据NTP算法计算出服务器当前时间和offset
	 */
	public boolean requestOffset(String host, int timeout) {
		boolean isSuccess = false;
		DatagramSocket socket = null;
		try {
			// Any failure lands in the catch below and gives false: the name lookup, the receive
			// timeout, or validateResponse's NtpException.
			InetAddress address = InetAddress.getByName(host);
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			// NTP 报文长度 48 字节，端口 123
			byte[] buffer = new byte[48];
			DatagramPacket request = new DatagramPacket(buffer, buffer.length,
					address, 123);
			// LI=0, VN=3, Mode=3（客户端）
			buffer[0] = 0b11011;

			long requestTime = System.currentTimeMillis();
			long requestElapsed = SystemClock.elapsedRealtime();
			// 发送时间戳位于第 40 字节
			writeTimestamp(buffer, 40,
					requestTime);
			socket.send(request);
			// The reply is read into the same 48-byte buffer, overwriting the request.
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseElapsed = SystemClock.elapsedRealtime();
			long elapsed = responseElapsed - requestElapsed;
			// Device-clock time at the reply, built from the send time plus the boot-relative time
			// passed, so a device clock change during the request does not affect it.
			long referenceTime = requestTime + elapsed;
			//============================解析服务器的返回值===============================
			// 解析leapIndicator(6或7位):闰秒标识，11为预警不同步
			byte leapIndicator = (byte) ((buffer[0] >> 6) & 0x3);
			// 解析modeValue(0-2位):模式值
			byte modeValue = (byte) (buffer[0] & 0x7);
			// 解析stratumValue(第2字节):时钟层级
			int stratumValue = buffer[1] & 0xff;
			// In the NTP layout, byte 24 holds the originate timestamp the server echoes from the
			// request, so this reads back about requestTime.
			long referenceTimeValue = readTimestamp(buffer, 24);
			long receiveTimeValue = readTimestamp(buffer, 32);
			long transmitTimeValue = readTimestamp(buffer, 40);
			validateResponse(leapIndicator,modeValue,stratumValue, transmitTimeValue);

			// 解析roundTripDelay（往返延迟）：(发送和接受数据包)-(接收到返回给远程机之间的时间)
			long roundTripDelay = (elapsed - (transmitTimeValue - receiveTimeValue));

			// 解析localClockOffset（系统时间和NTP服务器时间差值）
			long localClockOffset = ((receiveTimeValue - referenceTimeValue) + (transmitTimeValue - referenceTime)) / 2;
			LogUtils.logDebug(NtpClock.TAG,HexDecryptUtils.decrypt(new byte[]{}, 183) + address.toString() + HexDecryptUtils.decrypt(new byte[]{}, 51)
							+ roundTripDelay);
			LogUtils.logDebug(NtpClock.TAG,HexDecryptUtils.decrypt(new byte[]{}, 185) + roundTripDelay + HexDecryptUtils.decrypt(new byte[]{}, 153)
							+ HexDecryptUtils.decrypt(new byte[]{}, 114) + localClockOffset + HexDecryptUtils.decrypt(new byte[]{}, 143));
			// Example: sent at 1000, server receive 1600, server send 1610, reply 50 ms later at
			// 1050. The delay is 50 - 10 = 40 and the offset is ((1600 - 1000) + (1610 - 1050)) /
			// 2 = 580.
			offset = localClockOffset;
			// Stored as the estimated server time at the reply; NtpClock adds the elapsedRealtime
			// passed since responseElapsed.
			this.referenceTime = referenceTime + localClockOffset;
			this.responseElapsed = responseElapsed;
			isSuccess = true;
		} catch (Exception e) {
			LogUtils.logDebug(NtpClock.TAG,HexDecryptUtils.decrypt(new byte[]{}, 131) + host + HexDecryptUtils.decrypt(new byte[]{}, 23)
					+ e.getMessage());
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return isSuccess;
	}

	/**
	 * Reads an unsigned 32 bit big endian number from the given offset in the
	 * buffer.
	 */
	public final long readInt32(byte[] buffer, int offset) {
		// Java bytes are signed, so each one is widened to 0..255 below; e.g. byte 0xC8 (-56)
		// becomes 0x48 + 0x80 = 200.
		int b1 = buffer[offset];
		int b2 = buffer[offset + 1];
		int b3 = buffer[offset + 2];
		int b4 = buffer[offset + 3];

		// 按无符号字节取值
		return ((long) ((b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 0x80 : b1) << 24)
				+ ((long) ((b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 0x80 : b2) << 16)
				+ ((long) ((b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 0x80 : b3) << 8)
				+ ((b4 & 0x80) == 0x80 ? (b4 & 0x7F) + 0x80 : b4);
	}

	public static class NtpException extends Exception {
		public NtpException(String message) {
			super(message);
		}
	}
}
