// Stand-in for the Graylog server: a GELF UDP input on this machine that prints each message it
// receives. It joins chunked messages and uncompresses GZIP and ZLIB ones, as a GELF input does.
package stubs.graylog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class GelfReceiver {

    private final DatagramSocket socket;
    private final Map<String, byte[][]> chunks = new HashMap<>();

    public GelfReceiver(final DatagramSocket socket) {
        this.socket = socket;
    }

    /**
     * Listens on localhost, on the port given as first argument (12201 if none), and prints the JSON
     * text of each GELF message.
     */
    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 12201;
        try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            final GelfReceiver receiver = new GelfReceiver(socket);
            System.out.println("GELF input listening on localhost:" + socket.getLocalPort());
            while (true) {
                System.out.println(receiver.receive());
            }
        }
    }

    /**
     * Waits for the next whole message.
     *
     * @return the message's JSON text
     * @throws IOException if the socket fails or times out
     */
    public String receive() throws IOException {
        final byte[] buffer = new byte[65536];
        while (true) {
            final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            final byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
            final byte[] message = data.length > 12 && data[0] == 0x1e && data[1] == 0x0f ? addChunk(data) : data;
            if (message != null) {
                return new String(uncompress(message), StandardCharsets.UTF_8);
            }
        }
    }

    /**
     * A chunk starts with the magic bytes, an 8-byte message id, its sequence number and the count.
     *
     * @return the joined message once every chunk is in, else null
     */
    private byte[] addChunk(final byte[] data) {
        final String id = new String(data, 2, 8, StandardCharsets.ISO_8859_1);
        final byte[][] parts = chunks.computeIfAbsent(id, key -> new byte[data[11]][]);
        parts[data[10]] = Arrays.copyOfRange(data, 12, data.length);
        if (Arrays.stream(parts).anyMatch(Objects::isNull)) {
            return null;
        }
        chunks.remove(id);
        final ByteArrayOutputStream joined = new ByteArrayOutputStream();
        Arrays.stream(parts).forEach(part -> joined.write(part, 0, part.length));
        return joined.toByteArray();
    }

    private static byte[] uncompress(final byte[] data) throws IOException {
        final InputStream in;
        if (data[0] == (byte) 0x1f && data[1] == (byte) 0x8b) {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
        } else if (data[0] == 0x78) {
            in = new InflaterInputStream(new ByteArrayInputStream(data));
        } else {
            return data;
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

}
