#!/usr/bin/env python3
"""Writes the downloadable files of the stub server into stubs/server/files (run from anywhere)."""
import os
import random
import struct
import zipfile
import zlib

FILES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "files")


def pdf(name, pages):
    """A minimal valid PDF whose pages each show their number."""
    objs = ["<< /Type /Catalog /Pages 2 0 R >>", None,
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"]
    kids = []
    for n in range(1, pages + 1):
        text = "BT /F1 36 Tf 72 700 Td (%s page %d of %d) Tj ET" % (name, n, pages)
        objs.append("<< /Length %d >>\nstream\n%s\nendstream" % (len(text), text))
        content = len(objs)
        objs.append("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] "
                    "/Resources << /Font << /F1 3 0 R >> >> /Contents %d 0 R >>" % content)
        kids.append("%d 0 R" % len(objs))
    objs[1] = "<< /Type /Pages /Kids [%s] /Count %d >>" % (" ".join(kids), pages)
    out = b"%PDF-1.4\n"
    offsets = []
    for i, body in enumerate(objs, 1):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i, body)).encode("latin-1")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)).encode()
    for off in offsets:
        out += ("%010d 00000 n \n" % off).encode()
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)).encode()
    with open(os.path.join(FILES, name + ".pdf"), "wb") as f:
        f.write(out)


def m3u8(name, segments):
    """A VOD playlist with relative segment names and MPEG-TS-shaped segments (188-byte packets)."""
    rnd = random.Random(name)
    lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:10", "#EXT-X-MEDIA-SEQUENCE:0"]
    for i in range(segments):
        seg = "%s-%d.ts" % (name, i)
        lines += ["#EXTINF:10.0,", seg]
        packets = bytearray()
        for _ in range(100):
            packets += b"\x47" + bytes(rnd.getrandbits(8) for _ in range(187))
        with open(os.path.join(FILES, seg), "wb") as f:
            f.write(bytes(packets))
    lines.append("#EXT-X-ENDLIST")
    with open(os.path.join(FILES, name + ".m3u8"), "w") as f:
        f.write("\n".join(lines) + "\n")


def png(name, rgb):
    """A 64x64 PNG of one colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    raw = b"".join(b"\0" + bytes(rgb) * 64 for _ in range(64))
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 64, 64, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))
    with open(os.path.join(FILES, name), "wb") as f:
        f.write(data)


def apk(name):
    with zipfile.ZipFile(os.path.join(FILES, name), "w") as z:
        z.writestr("AndroidManifest.xml", "stub package of the update download\n")
        z.writestr("classes.dex", "dex\n035\0")


if __name__ == "__main__":
    os.makedirs(FILES, exist_ok=True)
    for lesson in ("lesson1", "lesson2", "lesson3"):
        m3u8(lesson, 3)
    pdf("courseware-1", 3)
    pdf("courseware-2", 4)
    pdf("handout-1", 5)
    pdf("handout-2", 2)
    png("cover.png", (52, 120, 246))
    apk("app-update.apk")
