// Stand-in for the ESC/POS printer library's EscPosPrinter (not served by any registry): turns
// formatted text ([L]/[C]/[R] columns; <b>, <u>, <font size=...>, <img>hex</img>, <barcode>,
// <qrcode> tags) into ESC/POS bytes and writes them to the connection.
package com.dantsu.escposprinter;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EscPosPrinter extends EscPosPrinterSize {
    private static final Charset CHARSET = Charset.forName("windows-1252");
    private static final Pattern ALIGN = Pattern.compile("\\[([LCR])]");
    private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*)>");
    private static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*['\"]([^'\"]*)['\"]");

    private final DeviceConnection connection;

    public EscPosPrinter(DeviceConnection connection, int printerDpi, float printerWidthMM, int printerNbrCharactersPerLine) {
        super(printerDpi, printerWidthMM, printerNbrCharactersPerLine);
        if (connection == null) {
            throw new IllegalArgumentException("no printer connection");
        }
        this.connection = connection;
    }

    /** Nothing to close: the stand-in connection opens its file on each write. */
    public EscPosPrinter disconnectPrinter() {
        // The library's disconnectPrinter closes the printer connection, but this stub leaves it
        // untouched.
        return this;
    }

    public EscPosPrinter printFormattedText(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0x1B, 0x40, 0x1B, 0x74, 16}); // init, code page WPC1252
        for (String line : text.split("\n")) {
            printLine(out, line);
        }
        // The library's printFormattedText(text) feeds 20 mm of paper after the text, but this
        // stub feeds 3 lines.
        out.writeBytes(new byte[]{0x1B, 0x64, 3}); // feed 3 lines
        connection.write(out.toByteArray());
        return this;
    }

    private void printLine(ByteArrayOutputStream out, String line) {
        StringBuilder aligns = new StringBuilder();
        List<String> parts = new ArrayList<>();
        Matcher m = ALIGN.matcher(line);
        int start = 0;
        char align = 'L';
        while (m.find()) {
            if (m.start() > start) {
                aligns.append(align);
                parts.add(line.substring(start, m.start()));
            }
            align = m.group(1).charAt(0);
            start = m.end();
        }
        aligns.append(align);
        parts.add(line.substring(start));
        if (line.matches(".*<(img|barcode|qrcode)[\\s>].*")) {
            // graphics: let the printer align the whole line
            out.writeBytes(new byte[]{0x1B, 0x61, (byte) "LCR".indexOf(aligns.charAt(0))});
            for (String part : parts) {
                writeStyled(out, part);
            }
            out.writeBytes(new byte[]{0x0A, 0x1B, 0x61, 0});
            return;
        }
        int width = printerNbrCharactersPerLine;
        int cursor = 0;
        for (int i = 0; i < parts.size(); i++) {
            int len = visibleLength(parts.get(i));
            int rest = 0;
            for (int j = i + 1; j < parts.size(); j++) {
                rest += visibleLength(parts.get(j)) + 1;
            }
            int at = cursor;
            if (aligns.charAt(i) == 'C') {
                at = Math.min((width - len) / 2, width - len - rest);
            } else if (aligns.charAt(i) == 'R') {
                at = width - len - rest;
            }
            at = Math.max(at, cursor);
            out.writeBytes(" ".repeat(at - cursor).getBytes(CHARSET));
            writeStyled(out, parts.get(i));
            cursor = at + len;
        }
        out.write(0x0A);
    }

    private static int visibleLength(String part) {
        return part.replaceAll("<[^>]+>", "").length();
    }

    private void writeStyled(ByteArrayOutputStream out, String part) {
        Matcher m = TAG.matcher(part);
        int pos = 0;
        while (m.find(pos)) {
            out.writeBytes(part.substring(pos, m.start()).getBytes(CHARSET));
            pos = m.end();
            boolean close = !m.group(1).isEmpty();
            String name = m.group(2).toLowerCase();
            switch (name) {
                case "b" -> out.writeBytes(new byte[]{0x1B, 0x45, (byte) (close ? 0 : 1)});
                case "u" -> out.writeBytes(new byte[]{0x1B, 0x2D, (byte) (close ? 0 : 1)});
                case "font" -> out.writeBytes(new byte[]{0x1D, 0x21, close ? 0 : fontSize(attr(m.group(3), "size"))});
                case "img", "barcode", "qrcode" -> {
                    if (close) break;
                    int end = part.indexOf("</" + m.group(2) + ">", pos);
                    String inner = part.substring(pos, end < 0 ? part.length() : end).trim();
                    pos = end < 0 ? part.length() : end + name.length() + 3;
                    if (name.equals("img")) out.writeBytes(hexToBytes(inner));
                    else if (name.equals("barcode")) writeBarcode(out, inner, m.group(3));
                    else writeQrCode(out, inner, m.group(3));
                }
                default -> { } // unknown tags are dropped
            }
        }
        out.writeBytes(part.substring(pos).getBytes(CHARSET));
    }

    private static String attr(String attrs, String name) {
        Matcher m = ATTR.matcher(attrs);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) return m.group(2);
        }
        return "";
    }

    private static byte fontSize(String size) {
        return switch (size) {
            case "big" -> 0x11;
            case "tall" -> 0x01;
            case "wide" -> 0x10;
            default -> 0x00;
        };
    }

    private static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private int mmToDots(String mm, int fallback) {
        try {
            return Math.round(Float.parseFloat(mm) * printerDpi / 25.4f);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void writeBarcode(ByteArrayOutputStream out, String data, String attrs) {
        int height = Math.max(1, Math.min(255, mmToDots(attr(attrs, "height"), 80)));
        out.writeBytes(new byte[]{0x1D, 0x68, (byte) height, 0x1D, 0x48, 2}); // height, text below
        boolean ean13 = attr(attrs, "type").equalsIgnoreCase("ean13") && data.matches("\\d{12,13}");
        byte[] payload = (ean13 ? data : "{B" + data).getBytes(CHARSET);
        out.writeBytes(new byte[]{0x1D, 0x6B, (byte) (ean13 ? 67 : 73), (byte) payload.length});
        out.writeBytes(payload);
    }

    private void writeQrCode(ByteArrayOutputStream out, String data, String attrs) {
        // module size chosen so a 25-module code is about size mm wide
        int module = Math.max(1, Math.min(16, mmToDots(attr(attrs, "size"), 150) / 25));
        byte[] payload = data.getBytes(CHARSET);
        int n = payload.length + 3;
        out.writeBytes(new byte[]{0x1D, 0x28, 0x6B, 4, 0, 0x31, 0x41, 0x32, 0}); // model 2
        out.writeBytes(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, (byte) module});
        out.writeBytes(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x30}); // error correction L
        out.writeBytes(new byte[]{0x1D, 0x28, 0x6B, (byte) (n & 0xFF), (byte) (n >> 8), 0x31, 0x50, 0x30});
        out.writeBytes(payload);
        out.writeBytes(new byte[]{0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30}); // print
    }
}
