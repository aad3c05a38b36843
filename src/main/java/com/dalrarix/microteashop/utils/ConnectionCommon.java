package com.dalrarix.microteashop.utils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ConnectionCommon {

	public static void sendDatagram(final Socket socket, final byte[] fullByte) throws IOException
	{
		OutputStream os = socket.getOutputStream();
		BufferedOutputStream bos = new BufferedOutputStream(os);
		bos.write(fullByte);
		bos.flush();
	}

	/**
	 * Reads one frame whose first two bytes give the body length, high byte first, and returns the
	 * two header bytes followed by the body.
	 */
	public static byte[] getPackageByte(final Socket socket) throws IOException
	{
		byte[] by = new byte[2];
		// Reads the socket's own stream, so no bytes of the next frame are read ahead and lost.
		InputStream bis = socket.getInputStream();
			// A first read that returns only one header byte is followed by a read of the second;
			// the method returns null only when the stream ends before the header is complete.
			int len = bis.read(by, 0, 2);
			if (len == 1 && bis.read(by, 1, 1) == 1)
				len = 2;
			if (len == 2)
			{
				int hby = 0;
				if (by[0] >= 0)
				{
					hby = by[0];
				}
				else
				{
					// Adding 256 turns a negative signed byte into its unsigned value, for example
					// -1 becomes 255.
					hby = by[0] + 256;
				}
				int lby;
				if (by[1] >= 0)
				{
					lby = by[1];
				}
				else
				{
					lby = by[1] + 256;
				}
				// Example: a header of 0x01 0x2C gives 1*256+44 = 300 body bytes.
				int byteLength = hby * 256 + lby;
				byte[] fullPackage = new byte[byteLength * 10 + 2];
				System.arraycopy(by, 0, fullPackage, 0, 2);
				int count;
				int alreadyreadlen = 2;
				do
				{
					// Each read requests only the bytes still missing, so it never reads past the
					// end of the frame; at end of stream the loop stops and the rest of the body
					// stays zero.
					count = bis.read(fullPackage, alreadyreadlen, byteLength - alreadyreadlen + 2);
					if (count > 0)
						alreadyreadlen += count;
					else
						break;
				} while (alreadyreadlen < byteLength + 2);
				// The result is trimmed to exactly header plus body length.
				byte[] correct_package = new byte[byteLength + 2];
				System.arraycopy(fullPackage, 0, correct_package, 0, byteLength + 2);
				System.out.print("");
				return correct_package;
			}

		return null;
	}

}
