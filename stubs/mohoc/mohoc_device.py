#!/usr/bin/env python3
"""Stand-in for a Mohoc camera's control port (the device can't be had), Python 3, stdlib only.

In Mohoc mode the encoder app opens a TCP link to port 7878 of the Mohoc camera it picked (the host
of its RTSP source, rtsp://<device>/live) and sends its messages as JSON objects, one after the
other, framed by their braces. This device listens on loopback at the port given (7878 by default),
takes such links one at a time, and prints every message it is sent, as it came. It answers the
app's greeting, which starts a session, the way the app reads the device's messages: JSON objects
with the code of the device's state, session started (6), then ready to stream (14) once its RTSP
stream is up (the camera's RTSP stream is the rtsplib stand-in's own).

    python3 stubs/mohoc/mohoc_device.py [port]
"""
import json
import socket
import sys
import time

SESSION_STARTED, READY_TO_STREAM = 6, 14


def log(text):
    print(time.strftime("%H:%M:%S"), text, flush=True)


def messages(conn):
    """The brace-balanced JSON messages read from conn until it closes."""
    buffer, depth = b"", 0
    while True:
        byte = conn.recv(1)
        if not byte:
            return
        buffer += byte
        if byte == b"{":
            depth += 1
        elif byte == b"}":
            depth -= 1
            if depth == 0:
                yield buffer.decode("utf-8", "replace").strip()
                buffer = b""


def main(argv):
    port = int(argv[1]) if len(argv) > 1 else 7878
    listener = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
    listener.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
    listener.bind(("127.0.0.1", port))
    listener.listen(1)
    log("Mohoc device listening on 127.0.0.1:%d" % port)
    while True:
        conn, peer = listener.accept()
        log("app connected from %s:%d" % peer)
        try:
            for message in messages(conn):
                log("app sent %s" % message)
                for state in (SESSION_STARTED, READY_TO_STREAM):
                    conn.sendall(json.dumps({"state": state}).encode("utf-8"))
        except OSError:
            pass
        conn.close()
        log("app left")


if __name__ == "__main__":
    main(sys.argv)
