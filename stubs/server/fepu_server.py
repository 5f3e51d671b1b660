#!/usr/bin/env python3
"""Stand-in for the FEPU server the app talks to (the real one can't be had).

A small working server on loopback that speaks the protocol as the app's code writes and reads it:
a 6-byte header (2-byte big-endian message type, 4-byte big-endian body length; PING and PONG carry
a sequence in the length field and no body), then a JSON or binary body. Encoders (FEPU_CSS_CONNECT)
and viewers (CLIENT_CCS_LOGIN) connect to the same port. What it answers is computed from what it
was sent and from what it holds: the users, groups and offline FEPUs of its data file, the encoders
that are logged in, their capabilities, the presets and events it was given. An event is played
back (EVENT_PLAYBACK) from the encoder's recording it lies in, fetched from the encoder.

    python3 stubs/server/fepu_server.py <port> [data.json] [recordings]

The data file (stubs/server/fepu_data.json by default) holds
  users:   [{"username", "password", "permissions"}]  passwords in plain text, checked against the
           upper-case hex SHA-256 the viewer sends
  groups:  [{"groupid", "groupname", "fepus": [{"id", "name", "machine_id", "feputype"}]}]
           FEPUs known to the server; they show offline until an encoder with that machine id logs in
  phones_group: the group encoders that are not in the file join
  blocked: machine ids whose encoder login is refused
  recordings: the folder (relative to the data file; the third argument overrides it) holding, in a
           subfolder named by its id, each recorder FEPU's recordings <yyyyMMdd-HHmmss>-UTC-<camera>.mp4
           (start time in UTC). A FEPU with "capabilities" whose subfolder exists is held by the server:
           it shows online with those capabilities, and the server answers the viewers' STREAM_SUBSCRIBE
           (STREAM_INFO), QUERY_RECORDS and STREAM_DOWNLOAD for it from those files. It also plays
           the stream itself from those files (H.264 MP4 as the encoder's recorder writes them): live
           is the newest recording over and over; STREAM_GOTO, STREAM_REWIND (speed: ffwdxN/rwdxN),
           STREAM_PLAY, STREAM_PAUSE and STREAM_LIVE change what it sends and are answered with a
           STREAM_INFO of the new mode. It holds the camera's PTZ (PTZ_START speeds move its pan,
           tilt and zoom), its Home and its presets (first those of the camera's capabilities), which
           PTZ_PRESETS_MODIFY/DELETE/GOTO use; each change is answered with the list it holds.
"""
import calendar
import gzip
import hashlib
import json
import os
import queue
import re
import socket
import struct
import sys
import threading
import time
import uuid

# Message types: the values of the app's MessagesConstants.
PING_MSG, PONG_MSG = 0x0001, 0x0002
CLIENT_CCS_LOGIN, CLIENT_CCS_LOGIN_ACK, CLIENT_PERMISSIONS = 0x0101, 0x0102, 0x0103
CLIENT_CCS_FEPU_QUERY, CLIENT_CCS_FEPU_REPORT = 0x0104, 0x0105
FEPU_CSS_CONNECT, FEPU_CSS_CONNECT_ACK, FEPU_CAPS_QUERY, FEPU_CAPS_REPORT = 0x0201, 0x0202, 0x0203, 0x0204
STREAM_SUBSCRIBE, STREAM_SUBSCRIBE_ACK, STREAM_UNSUBSCRIBE, STREAM_UNSUBSCRIBE_ACK = 0x0301, 0x0302, 0x0303, 0x0304
STREAM_START, STREAM_STOP, STREAM_INFO, STREAM_PARAM_SET, STREAM_DATA = 0x0305, 0x0306, 0x0307, 0x0308, 0x0309
STREAM_MODIFY, STREAM_MODIFY_ACK = 0x030A, 0x030B
STREAM_GOTO, STREAM_LIVE, STREAM_PAUSE, STREAM_PLAY, STREAM_REWIND = 0x0401, 0x0402, 0x0403, 0x0404, 0x0405
QUERY_RECORDS, RECORDS_LIST, STREAM_DOWNLOAD, STREAM_DOWNLOAD_ACK = 0x0501, 0x0502, 0x0503, 0x0504
STREAM_DOWNLOAD_PACKET, STREAM_DOWNLOAD_CANCEL, STREAM_DOWNLOAD_CANCEL_ACK = 0x0505, 0x0506, 0x0507
PTZ_START, PTZ_PRESETS_MODIFY, PTZ_PRESETS_DELETE, PTZ_PRESETS_GOTO, PTZ_PRESETS_RESPONSE = 0x0601, 0x0602, 0x0603, 0x0604, 0x0605
EVENT_LIST, EVENT_LIST_RESPONSE, EVENT_DELETE, EVENT_DELETE_RESPONSE = 0x0701, 0x0702, 0x0703, 0x0704
EVENT_DOWNLOAD, EVENT_PLAYBACK, EVENT_SOS = 0x0705, 0x0706, 0x0707
GPS_REQUEST, GPS_REQUEST_STOP, GPS_SEND, GPS_SEND_STOP = 0x0801, 0x0802, 0x0803, 0x0804

# STREAM_DATA frame types (the app's FrameType ordinals)
GPSBINARY, GPSDELTA = 5, 6
HEADER_ONLY = (PING_MSG, PONG_MSG)


def log(*parts):
    print(time.strftime("%H:%M:%S"), *parts, flush=True)


class Connection:
    """One client socket: framed reads on its own thread, framed writes from another, in order and
    whole, so that a client that reads slowly holds up no other link."""

    def __init__(self, server, sock):
        self.server = server
        self.sock = sock
        self.outgoing = queue.Queue()
        threading.Thread(target=self.write_loop, daemon=True).start()
        self.kind = None          # "encoder" or "viewer" once its first message came
        self.fepuid = None        # encoders
        self.user = None          # viewers that logged in
        self.machineid = ""
        self.alive = True

    def write_loop(self):
        for data in iter(self.outgoing.get, None):
            try:
                self.sock.sendall(data)
            except OSError:
                self.alive = False
                return

    def read_exact(self, n):
        data = b""
        while len(data) < n:
            chunk = self.sock.recv(n - len(data))
            if not chunk:
                raise EOFError
            data += chunk
        return data

    def read_message(self):
        tag, length = struct.unpack(">HI", self.read_exact(6))
        if tag in HEADER_ONLY or length == 0:
            return tag, length, b""
        return tag, length, self.read_exact(length)

    def send(self, tag, body=b"", length=None):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, separators=(",", ":")).encode("ascii")
        header = struct.pack(">HI", tag, len(body) if length is None else length)
        self.outgoing.put(header + body)

    def run(self):
        try:
            while self.alive:
                tag, length, body = self.read_message()
                self.server.handle(self, tag, length, body)
        except (EOFError, OSError):
            pass
        finally:
            self.alive = False
            self.outgoing.put(None)
            self.server.closed(self)
            try:
                self.sock.close()
            except OSError:
                pass


class Server:
    def __init__(self, data):
        self.lock = threading.RLock()
        self.users = data.get("users", [])
        self.groups = data.get("groups", [])
        self.phones_group = data.get("phones_group", {"groupid": 1, "groupname": "Phones"})
        self.blocked = set(data.get("blocked", []))
        self.connections = []
        self.encoders = {}        # fepuid -> encoder Connection
        self.fepus = {}           # fepuid -> FEPU record (dict in the app's FepuItem form)
        for group in self.groups:
            for fepu in group.get("fepus", []):
                self.fepus[int(fepu["id"])] = dict(fepu, connected=0, registered=1, groupid=group["groupid"],
                                                   jsoncapabilities=fepu.get("jsoncapabilities", "null"))
        self.subscribers = {}     # (fepuid, streamid) -> list of viewer Connections
        self.stream_cache = {}    # (fepuid, streamid) -> {STREAM_INFO: bytes, STREAM_PARAM_SET: bytes}
        self.presets = {}         # (fepuid, streamid) -> list of {"index", "name"}
        self.players = {}         # (fepuid, streamid) -> a recorder stream's playback (recorder_player)
        self.ptz = {}             # (fepuid, streamid) -> a recorder camera's PTZ (recorder_ptz)
        self.events = {}          # fepuid -> list of event lines (fields as the app parses them)
        self.next_event_id = 1
        self.record_queries = {}  # server request id -> (viewer, viewer request id)
        self.next_request_id = 1
        self.downloads = {}       # client id -> viewer Connection
        self.cancelled = set()    # client ids of downloads the viewer cancelled: their data is dropped, their end passed on
        self.recorders = {}       # fepuid -> folder of the recordings of a recorder FEPU the server holds
        for group in self.groups:
            for fepu in group.get("fepus", []):
                folder = os.path.join(data.get("recordings") or "", str(fepu["id"]))
                if fepu.get("capabilities") and data.get("recordings") and os.path.isdir(folder):
                    self.recorders[int(fepu["id"])] = folder
                    self.fepus[int(fepu["id"])].update(connected=1, jsoncapabilities=json.dumps(
                        dict(fepu["capabilities"], fepuid=int(fepu["id"])), separators=(",", ":")))
                    # the presets of a stream's camera, as its capabilities list them, are the ones it starts with
                    for stream in fepu["capabilities"].get("videostreams", []):
                        device = next((d for d in fepu["capabilities"].get("devices", []) if d.get("number") == stream.get("camera")), {})
                        self.presets[(int(fepu["id"]), int(stream.get("streamid", 1)))] = [
                            dict(preset, position=preset.get("position", [0, 0, 0])) for preset in device.get("presets", [])]
        self.gps_audience = []    # viewers that asked for GPS
        self.gps_last = {}        # fepuid -> (seconds, lat e5, lon e5) for rebuilding GPS deltas
        self.event_clips = {}     # server request id -> (viewer, client id or None to play it back, event seconds)
        self.fetches = {}         # client id -> (viewer, stream key, event seconds, file name, bytes) of a recording fetched to play back
        self.playing_back = {}    # viewer Connection -> the stream key it plays an event back on: no live frames for it

    # ---- connections ----

    def serve(self, port):
        listener = socket.socket(socket.AF_INET, socket.SOCK_STREAM)
        listener.setsockopt(socket.SOL_SOCKET, socket.SO_REUSEADDR, 1)
        listener.bind(("127.0.0.1", port))
        listener.listen(16)
        log("FEPU stand-in listening on 127.0.0.1:%d" % listener.getsockname()[1])
        threading.Thread(target=self.ping_loop, daemon=True).start()
        while True:
            sock, _ = listener.accept()
            sock.setsockopt(socket.IPPROTO_TCP, socket.TCP_NODELAY, 1)
            conn = Connection(self, sock)
            with self.lock:
                self.connections.append(conn)
            threading.Thread(target=conn.run, daemon=True).start()

    def ping_loop(self):
        """A header-only PING every 5 s keeps the encoder's 15 s silence limit from firing."""
        while True:
            time.sleep(5)
            with self.lock:
                conns = list(self.connections)
            for conn in conns:
                if conn.kind:
                    conn.send(PING_MSG, length=0)

    def closed(self, conn):
        with self.lock:
            if conn in self.connections:
                self.connections.remove(conn)
            if conn.kind == "encoder" and self.encoders.get(conn.fepuid) is conn:
                del self.encoders[conn.fepuid]
                self.fepus[conn.fepuid]["connected"] = 0
                log("encoder %s left" % conn.fepuid)
                self.push_fepu_list()
            if conn.kind == "viewer":
                log("viewer %r left" % (conn.user or {}).get("username", conn.machineid))
                self.leave_all(conn)
                if conn in self.gps_audience:
                    self.viewer_gps_stop(conn, b"")

    # ---- dispatch ----

    def handle(self, conn, tag, length, body):
        if tag == PING_MSG:
            if conn.kind:
                conn.send(PONG_MSG, length=length)
            return
        if tag == PONG_MSG:
            if not getattr(conn, "ponged", False):
                conn.ponged = True
                log("%s %r answered the server's PING" % (conn.kind, conn.machineid))
            return
        if conn.kind is None:
            if tag == FEPU_CSS_CONNECT:
                conn.kind = "encoder"
            elif tag == CLIENT_CCS_LOGIN:
                conn.kind = "viewer"
            else:
                return
        with self.lock:
            handler = (self.encoder_handlers if conn.kind == "encoder" else self.viewer_handlers).get(tag)
            if handler is None:
                log("%s sent unhandled message 0x%04x" % (conn.kind, tag))
                return
            handler(self, conn, body)

    # ---- encoders ----

    def encoder_connect(self, conn, body):
        login = json.loads(body)
        conn.machineid = login.get("machineid", "")
        if conn.machineid in self.blocked:
            conn.send(FEPU_CSS_CONNECT_ACK, {"status": False, "fepuid": "0"})
            # A refused encoder is not talked to again: no pings, no pongs, until its silence limit drops the link
            conn.kind = None
            log("encoder %r refused" % conn.machineid)
            return
        fepuid = next((fid for fid, f in self.fepus.items() if f.get("machine_id") == conn.machineid), None)
        if fepuid is None:
            fepuid = max(list(self.fepus) + [0]) + 1
            self.fepus[fepuid] = {"id": fepuid, "machine_id": conn.machineid, "registered": 1,
                                  "groupid": self.phones_group["groupid"], "jsoncapabilities": "null"}
        fepu = self.fepus[fepuid]
        fepu.update(connected=1, feputype=login.get("feputype", "Android"))
        fepu.setdefault("name", conn.machineid)
        old = self.encoders.get(fepuid)
        if old is not None and old is not conn:
            old.alive = False
        conn.fepuid = fepuid
        self.encoders[fepuid] = conn
        conn.send(FEPU_CSS_CONNECT_ACK, {"status": True, "fepuid": str(fepuid)})
        conn.send(FEPU_CAPS_QUERY, length=0)
        log("encoder %r logged in as FEPU %d" % (conn.machineid, fepuid))
        self.push_fepu_list()
        if self.gps_audience:
            conn.send(GPS_SEND, length=0)
        # Streams viewers still hold are started again on the new link
        for (fid, sid), viewers in self.subscribers.items():
            if fid == fepuid and viewers:
                conn.send(STREAM_START, length=0)

    def encoder_caps(self, conn, body):
        caps = body.decode("utf-8")
        fepu = self.fepus[conn.fepuid]
        # The FEPU keeps the name it logged in with (its machine id); its streams show their own names
        fepu["jsoncapabilities"] = caps
        self.push_fepu_list()

    def encoder_media(self, conn, body, tag):
        """STREAM_INFO (JSON) and STREAM_PARAM_SET / STREAM_DATA (binary) go to the stream's viewers."""
        if tag == STREAM_INFO:
            streamid = int(json.loads(body).get("streamid", 1))
        else:
            streamid = struct.unpack(">H", body[2:4])[0]
        key = (conn.fepuid, streamid)
        if tag == STREAM_DATA and len(body) > 6 and body[6] in (GPSBINARY, GPSDELTA):
            self.relay_gps(conn.fepuid, body)
            return
        if tag != STREAM_DATA:
            self.stream_cache.setdefault(key, {})[tag] = body
        for viewer in self.subscribers.get(key, []):
            if self.playing_back.get(viewer) != key:
                viewer.send(tag, body)

    def encoder_records(self, conn, body):
        """The encoder's RECORDS_LIST (fepuid, streamid, request id, gzip JSON) in the viewer's layout:
        payload[8..9] holds the stream id the viewer checks, [10] and [11] part and parts."""
        fepuid, streamid, request_id = struct.unpack(">HHH", body[:6])
        if request_id in self.event_clips:
            self.event_clip(conn, fepuid, self.event_clips.pop(request_id), body[6:])
            return
        viewer, viewer_request = self.record_queries.pop(request_id, (None, 0))
        if viewer is None:
            return
        header = struct.pack(">HHHHHBB", fepuid, streamid, viewer_request & 0xffff, 0, streamid, 1, 1)
        viewer.send(RECORDS_LIST, header + body[6:])

    def encoder_download_ack(self, conn, body):
        ack = json.loads(body)
        if ack.get("clientid") in self.fetches:
            if ack.get("totalsize", 0) <= 0:
                self.play_event(*self.fetches.pop(ack["clientid"]))
            return
        viewer = self.downloads.get(ack.get("clientid"))
        if viewer is not None:
            viewer.send(STREAM_DOWNLOAD_ACK, body)
            if ack.get("totalsize", 0) <= 0:
                self.downloads.pop(ack.get("clientid"), None)
                self.cancelled.discard(ack.get("clientid"))

    def encoder_download_packet(self, conn, body):
        clientid = body[6:42].decode("ascii", "replace")
        if clientid in self.fetches:
            self.fetches[clientid][4].extend(body[42:])
            return
        viewer = self.downloads.get(clientid)
        if viewer is not None and clientid not in self.cancelled:
            viewer.send(STREAM_DOWNLOAD_PACKET, body)

    def encoder_sos(self, conn, body):
        """EVENT_SOS carries an event line; it is kept under a server event id."""
        event = json.loads(body)
        for line in event.get("data", "").splitlines():
            fields = line.strip().split("|")
            if len(fields) < 15:
                continue
            fields[0] = str(self.next_event_id)
            self.next_event_id += 1
            self.events.setdefault(conn.fepuid, []).append(fields)
            log("FEPU %d event %s: %s at %s" % (conn.fepuid, fields[0], fields[3], fields[2]))

    encoder_handlers = {
        FEPU_CSS_CONNECT: encoder_connect,
        FEPU_CAPS_REPORT: encoder_caps,
        STREAM_INFO: lambda self, conn, body: self.encoder_media(conn, body, STREAM_INFO),
        STREAM_PARAM_SET: lambda self, conn, body: self.encoder_media(conn, body, STREAM_PARAM_SET),
        STREAM_DATA: lambda self, conn, body: self.encoder_media(conn, body, STREAM_DATA),
        RECORDS_LIST: encoder_records,
        STREAM_DOWNLOAD_ACK: encoder_download_ack,
        STREAM_DOWNLOAD_PACKET: encoder_download_packet,
        EVENT_SOS: encoder_sos,
    }

    # ---- viewers ----

    def viewer_login(self, conn, body):
        login = json.loads(body)
        user = next((u for u in self.users if u["username"] == login.get("username")), None)
        ok = user is not None and hashlib.sha256(user["password"].encode("utf-8")).hexdigest().upper() \
            == str(login.get("password", "")).upper()
        conn.machineid = login.get("machineid", "")
        permissions = user["permissions"] if ok else 0
        userid = self.users.index(user) + 1 if ok else 0
        conn.send(CLIENT_CCS_LOGIN_ACK, {"clientid": id(conn) & 0x7fffffff, "userid": userid,
                                         "permissions": permissions, "status": ok})
        if ok:
            conn.user = user
            conn.send(CLIENT_PERMISSIONS, {"permissions": permissions})
        log("viewer %r login %s" % (login.get("username"), "accepted" if ok else "refused"))

    def fepu_report(self):
        groups = []
        for group in self.groups + [dict(self.phones_group, fepus=[])]:
            items = [self.fepu_item(f) for f in sorted(self.fepus.values(), key=lambda f: f["id"])
                     if f["groupid"] == group["groupid"]]
            if items or group.get("fepus"):
                groups.append({"count": len(items), "fepus": items, "groupid": group["groupid"],
                               "groupname": group["groupname"]})
        return groups

    @staticmethod
    def fepu_item(fepu):
        return {"connected": fepu.get("connected", 0), "feputype": fepu.get("feputype", "Android"),
                "id": fepu["id"], "jsoncapabilities": fepu.get("jsoncapabilities", "null"),
                "machine_id": fepu.get("machine_id", ""), "name": fepu.get("name", ""),
                "registered": fepu.get("registered", 1)}

    def push_fepu_list(self):
        report = self.fepu_report()
        for conn in self.connections:
            if conn.kind == "viewer" and conn.user is not None:
                conn.send(CLIENT_CCS_FEPU_REPORT, report)

    def logged_in(handler):
        def checked(self, conn, body):
            if conn.user is not None:
                handler(self, conn, body)
        return checked

    @logged_in
    def viewer_query(self, conn, body):
        conn.send(CLIENT_CCS_FEPU_REPORT, self.fepu_report())

    @staticmethod
    def stream_key(request):
        return int(request.get("fepuid", 0)), int(request.get("streamid", 1))

    @logged_in
    def viewer_subscribe(self, conn, body):
        key = self.stream_key(json.loads(body))
        conn.send(STREAM_SUBSCRIBE_ACK, {"streamid": str(key[1])})
        viewers = self.subscribers.setdefault(key, [])
        first = not viewers
        if conn not in viewers:
            viewers.append(conn)
        encoder = self.encoders.get(key[0])
        if encoder is not None:
            if first:
                encoder.send(STREAM_START, length=0)
                log("FEPU %d stream %d started for its first viewer" % key)
            else:
                self.join_live(conn, key)
        elif key[0] in self.recorders:
            conn.send(STREAM_INFO, dict(self.recorder_stream_info(key), mode=self.recorder_player(key)["mode"]))
            self.players[key]["fresh"] = True
        self.send_presets(conn, key)

    def join_live(self, conn, key):
        """A viewer joining a stream that runs gets its description now and a key frame soon."""
        for tag in (STREAM_INFO, STREAM_PARAM_SET):
            if tag in self.stream_cache.get(key, {}):
                conn.send(tag, self.stream_cache[key][tag])
        if key[0] in self.encoders:
            self.encoders[key[0]].send(STREAM_MODIFY, {"fepuid": key[0], "videostream": [{"streamid": key[1], "profile": "keyframe"}]})

    def live_again(self, conn, key):
        """A viewer that played an event back gets the live stream again."""
        self.playing_back.pop(conn, None)
        self.join_live(conn, key)

    def leave(self, conn, key):
        if self.playing_back.get(conn) == key:
            del self.playing_back[conn]
        viewers = self.subscribers.get(key, [])
        if conn in viewers:
            viewers.remove(conn)
            if not viewers and key[0] in self.encoders:
                self.encoders[key[0]].send(STREAM_STOP, length=0)
                log("FEPU %d stream %d stopped: its last viewer left" % key)

    def leave_all(self, conn):
        for key in list(self.subscribers):
            self.leave(conn, key)
        for clientid, viewer in list(self.downloads.items()):
            if viewer is conn:
                del self.downloads[clientid]

    @logged_in
    def viewer_unsubscribe(self, conn, body):
        key = self.stream_key(json.loads(body))
        self.leave(conn, key)
        conn.send(STREAM_UNSUBSCRIBE_ACK, {"streamid": str(key[1])})

    @logged_in
    def viewer_modify(self, conn, body):
        request = json.loads(body)
        fepuid = int(request.get("fepuid", 0))
        streams = request.get("videostream") or [{}]
        if fepuid in self.encoders:
            self.encoders[fepuid].send(STREAM_MODIFY, body)
        conn.send(STREAM_MODIFY_ACK, struct.pack(">I", int(streams[0].get("streamid", 1))))

    def to_encoder(self, conn, body, tag):
        """Commands the encoder's code handles go on to the encoder of the FEPU they name."""
        fepuid = int(json.loads(body).get("fepuid", 0))
        if fepuid in self.encoders:
            self.encoders[fepuid].send(tag, body)

    def send_presets(self, conn, key):
        conn.send(PTZ_PRESETS_RESPONSE, {"fepuid": key[0], "streamid": key[1], "presets": self.presets.get(key, [])})

    @logged_in
    def viewer_preset_modify(self, conn, body):
        request = json.loads(body)
        key = self.stream_key(request)
        presets = self.presets.setdefault(key, [])
        # a recorder's presets keep its camera's position: where it is when added or saved again
        position = self.recorder_ptz(key)["at"] if key[0] in self.recorders else None
        if request.get("index") is None:
            index = max([p["index"] for p in presets] + [0]) + 1
            presets.append({"index": index, "name": request.get("newpreset", ""), "position": position})
        elif int(request["index"]) == 0:
            # Home (index 0) is not in the list: resetting it makes the camera's position Home
            if position is not None:
                self.recorder_ptz(key)["home"] = position
        else:
            preset = next((p for p in presets if p["index"] == int(request["index"])), None)
            if preset is None:
                presets.append({"index": int(request["index"]), "name": request.get("newpreset", ""), "position": position})
            elif request.get("newpreset") == preset["name"]:
                preset["position"] = position
            else:
                preset["name"] = request.get("newpreset", preset["name"])
        log("PTZ_PRESETS_MODIFY FEPU %d stream %d: %s" % (key + (presets,)))
        presets.sort(key=lambda p: p["index"])
        self.send_presets(conn, key)

    @logged_in
    def viewer_preset_delete(self, conn, body):
        request = json.loads(body)
        key = self.stream_key(request)
        self.presets[key] = [p for p in self.presets.get(key, []) if p["index"] != int(request.get("index", -1))]
        self.send_presets(conn, key)

    @logged_in
    def viewer_query_records(self, conn, body):
        request = json.loads(body)
        fepuid = int(request.get("fepuid", 0))
        if fepuid in self.recorders:
            self.recorder_records(conn, request)
            return
        if fepuid not in self.encoders:
            return
        request_id = self.next_request_id
        self.next_request_id = self.next_request_id % 0xffff + 1
        self.record_queries[request_id] = (conn, int(request.get("requestid", 0)))
        request["requestid"] = request_id
        self.encoders[fepuid].send(QUERY_RECORDS, request)

    @logged_in
    def viewer_download(self, conn, body):
        request = json.loads(body)
        fepuid = int(request.get("fepuid", 0))
        clientid = str(request.get("clientid", ""))
        if len(clientid) != 36:
            # the encoder copies exactly 36 bytes of the client id into each packet
            clientid = str(uuid.uuid4())
            request["clientid"] = clientid
        clip = self.recorder_clip(request) if fepuid in self.recorders else None
        if clip is not None:
            self.downloads[clientid] = conn
            threading.Thread(target=self.recorder_download, args=(conn, request, clip), daemon=True).start()
            return
        if fepuid not in self.encoders:
            conn.send(STREAM_DOWNLOAD_ACK, {"clientid": clientid, "downloadid": 0, "totalsize": 0,
                                            "fepuid": fepuid, "streamid": int(request.get("streamid", 1))})
            return
        self.downloads[clientid] = conn
        self.encoders[fepuid].send(STREAM_DOWNLOAD, request)

    @logged_in
    def viewer_download_cancel(self, conn, body):
        request = json.loads(body)
        for clientid, viewer in list(self.downloads.items()):
            if viewer is conn:
                self.cancelled.add(clientid)
                log("viewer %r: download cancelled" % conn.machineid)
        self.to_encoder(conn, body, STREAM_DOWNLOAD_CANCEL)
        conn.send(STREAM_DOWNLOAD_CANCEL_ACK, length=0)

    @logged_in
    def viewer_event_list(self, conn, body):
        request = json.loads(body)
        fepuid = int(request.get("fepuid", 0))
        start, end = int(request.get("starttime", 0)), int(request.get("endtime", 2 ** 31))
        events = [e for e in self.events.get(fepuid, []) if start <= int(e[2]) <= end]
        events.sort(key=lambda e: int(e[2]), reverse=True)
        text = "".join("|".join(e) + "\r\n" for e in events).encode("utf-8")
        log("EVENT_LIST of FEPU %d from %d to %d: %d events" % (fepuid, start, end, len(events)))
        conn.send(EVENT_LIST_RESPONSE, struct.pack(">HH", fepuid, len(events)) + text)

    @logged_in
    def viewer_event_delete(self, conn, body):
        request = json.loads(body)
        fepuid = int(request.get("fepuid", 0))
        when = int(request.get("time", -1))
        before = self.events.get(fepuid, [])
        self.events[fepuid] = [e for e in before if int(e[2]) != when]
        conn.send(EVENT_DELETE_RESPONSE, {"fepuid": fepuid, "deleted": len(before) - len(self.events[fepuid])})

    def event_of(self, fepuid, eventid):
        return next((e for e in self.events.get(fepuid, []) if e[0] == str(eventid)), None)

    @logged_in
    def viewer_event_download(self, conn, body):
        """EVENT_DOWNLOAD: the encoder is asked for its recordings (QUERY_RECORDS) around the event's
        time; the one the event lies in is then downloaded as a recording is (event_clip). A failed
        ACK when the event or its encoder is not there."""
        request = json.loads(body)
        fepuid = int(request.get("fepuid", 0))
        clientid = str(request.get("clientid", ""))
        if len(clientid) != 36:
            clientid = str(uuid.uuid4())
        event = self.event_of(fepuid, request.get("eventid"))
        log("EVENT_DOWNLOAD of FEPU %d event %s" % (fepuid, request.get("eventid")))
        if event is None or fepuid not in self.encoders:
            conn.send(STREAM_DOWNLOAD_ACK, {"clientid": clientid, "downloadid": 0, "totalsize": 0, "fepuid": fepuid, "streamid": 1})
            return
        self.event_recording(fepuid, (conn, clientid, int(event[2])))

    def event_recording(self, fepuid, clip):
        """The encoder is asked for its recordings (QUERY_RECORDS) around the event's time."""
        request_id = self.next_request_id
        self.next_request_id = self.next_request_id % 0xffff + 1
        self.event_clips[request_id] = clip
        # the encoder reads the period in its local time: a day either side covers any time zone
        start, end = (time.strftime("%Y-%m-%dT%H:%M:%S", time.localtime(t)) for t in (clip[2] - 86400, time.time() + 86400))
        self.encoders[fepuid].send(QUERY_RECORDS, {"fepuid": fepuid, "streamid": 1, "cameranumber": 0, "requestid": request_id,
                                                   "startdatetime": start, "enddatetime": end})

    def event_clip(self, encoder, fepuid, clip, zipped):
        """The encoder's recording the event lies in, the last one started by the event's time, is
        asked for with the viewer's client id (its ACK and packets are relayed), or to be played
        back with one of the server's own (fetches); else a failed ACK, or the stream live again."""
        viewer, clientid, when = clip
        records = json.loads(gzip.decompress(zipped)).get("list") or [] if zipped else []
        started = sorted(r["filename"] for r in records if self.RECORDING_NAME.match(r.get("filename", ""))
                         and calendar.timegm(time.strptime(r["filename"][:15], "%Y%m%d-%H%M%S")) <= when)
        log("event clip of FEPU %d at %d: %s" % (fepuid, when, started[-1] if started else "none"))
        if clientid is None and started:
            clientid = str(uuid.uuid4())
            self.fetches[clientid] = (viewer, (fepuid, 1), when, started[-1], bytearray())
        elif clientid is None:
            self.live_again(viewer, (fepuid, 1))
            return
        elif not started:
            viewer.send(STREAM_DOWNLOAD_ACK, {"clientid": clientid, "downloadid": 0, "totalsize": 0, "fepuid": fepuid, "streamid": 1})
            return
        else:
            self.downloads[clientid] = viewer
        encoder.send(STREAM_DOWNLOAD, {"fepuid": fepuid, "streamid": 1, "filename": started[-1], "clientid": clientid,
                                       "cameranumber": int(self.RECORDING_NAME.match(started[-1]).group(2))})

    @logged_in
    def viewer_event_playback(self, conn, body):
        """EVENT_PLAYBACK: the encoder's recording the event lies in is fetched from it as
        EVENT_DOWNLOAD fetches it, meanwhile the viewer gets no live frames, and then played to the
        viewer from the event's time by the recorders' player (play_event)."""
        request = json.loads(body)
        key = self.stream_key(request)
        event = self.event_of(key[0], request.get("eventid"))
        log("EVENT_PLAYBACK of FEPU %d event %s: %s" % (key[0], request.get("eventid"), "at %s" % event[2] if event else "unknown"))
        if event is not None and key[0] in self.encoders:
            self.playing_back[conn] = key
            self.event_recording(key[0], (conn, None, int(event[2])))

    def play_event(self, viewer, key, when, name, data):
        """The fetched recording plays to the viewer alone, from the event's time on, in the
        playback mode ("play"); at its end the viewer is back on the live stream."""
        try:
            frames = self.mp4_video(bytes(data))[1]
        except (ValueError, KeyError, IndexError, StopIteration, struct.error, ZeroDivisionError):
            frames = []
        log("event playback of FEPU %d at %d: %s, %d frames" % (key[0], when, name, len(frames)))
        if not frames:
            self.live_again(viewer, key)
            return
        start = calendar.timegm(time.strptime(name[:15], "%Y%m%d-%H%M%S"))
        player = self.players[key] = {"mode": "play", "file": name, "at": self.frame_at(frames, when - start), "fresh": True,
                                      "files": [(start, 0, name)], "media": bytes(data), "viewers": [viewer]}
        threading.Thread(target=self.recorder_play, args=(key, player), daemon=True).start()
        self.recorder_mode(key, "play")

    @logged_in
    def viewer_gps_request(self, conn, body):
        if conn not in self.gps_audience:
            self.gps_audience.append(conn)
        for encoder in self.encoders.values():
            encoder.send(GPS_SEND, length=0)

    @logged_in
    def viewer_gps_stop(self, conn, body):
        if conn in self.gps_audience:
            self.gps_audience.remove(conn)
        if not self.gps_audience:
            for encoder in self.encoders.values():
                encoder.send(GPS_SEND_STOP, length=0)

    def relay_gps(self, fepuid, body):
        """Viewers read absolute fixes (GPSBINARY) only: deltas are rebuilt from the last fix."""
        data = body[7:]
        if body[6] == GPSBINARY:
            seconds, lat, lon = struct.unpack(">Iii", data[:12])
        else:
            last = self.gps_last.get(fepuid)
            if last is None:
                return
            flags, rest = data[0], data[1:]
            seconds, lat, lon = last[0] + (flags & 0x3f), last[1], last[2]
            if flags & 0x80:
                lat += struct.unpack(">b", rest[:1])[0]
                rest = rest[1:]
            if flags & 0x40:
                lon += struct.unpack(">b", rest[:1])[0]
        self.gps_last[fepuid] = (seconds, lat, lon)
        frame = struct.pack(">HHHB", fepuid, 1, 0, GPSBINARY) + struct.pack(">Iii", seconds, lat, lon)
        for viewer in self.gps_audience:
            viewer.send(STREAM_DATA, frame)

    # ---- recorder FEPUs the server holds ----

    RECORDING_NAME = re.compile(r"^(\d{8}-\d{6})-UTC-(\d+)\.mp4$")

    @staticmethod
    def parse_time(text):
        """A request's time, yyyy-MM-ddTHH:mm:ss[.SSS][Z] in UTC, as seconds since the epoch."""
        try:
            return calendar.timegm(time.strptime(str(text or "").rstrip("Z").split(".")[0], "%Y-%m-%dT%H:%M:%S"))
        except ValueError:
            return None

    def recorder_files(self, fepuid, camera):
        """The recorder's recordings of that camera (0: all) as (start seconds, camera, path), oldest first."""
        files = []
        for name in os.listdir(self.recorders[fepuid]):
            match = self.RECORDING_NAME.match(name)
            if match and camera in (0, int(match.group(2))):
                start = calendar.timegm(time.strptime(match.group(1), "%Y%m%d-%H%M%S"))
                files.append((start, int(match.group(2)), os.path.join(self.recorders[fepuid], name)))
        return sorted(files)

    def recorder_stream_info(self, key):
        """STREAM_INFO of a recorder's stream, from its capabilities: its camera, profile and size."""
        caps = json.loads(self.fepus[key[0]]["jsoncapabilities"])
        stream = next((v for v in caps.get("videostreams", []) if int(v.get("streamid", 1)) == key[1]), {})
        profile = next((p for p in caps.get("profiles", [])
                        if (p.get("name") or "Profile %d" % p.get("number", 0)) == stream.get("profile")), {})
        device = next((d for d in caps.get("devices", []) if d.get("number") == stream.get("camera")), {})
        width, height = (int(v) for v in (profile.get("res") or "0x0").split("x"))
        return {"fepuid": key[0], "streamid": key[1], "cameranumber": stream.get("camera", 1),
                "cameratitle": device.get("title", ""), "mode": "live", "width": width, "height": height,
                "kbps": profile.get("kbps", 0), "streamtype": "video", "profile": stream.get("profile", ""),
                "videocodec": stream.get("encodertype", "h264"), "encoderModel": self.fepus[key[0]].get("name", "")}

    def recorder_records(self, conn, request):
        """RECORDS_LIST of the recordings that start in [startdatetime, enddatetime), in the viewer's layout."""
        fepuid, streamid = self.stream_key(request)
        start = self.parse_time(request.get("startdatetime")) or 0
        end = self.parse_time(request.get("enddatetime")) or 2 ** 31
        records = [{"filename": os.path.basename(path), "filesize": os.path.getsize(path), "cameranumber": camera,
                    "datetime": time.strftime("%Y-%m-%dT%H:%M:%S.000Z", time.gmtime(when))}
                   for when, camera, path in self.recorder_files(fepuid, int(request.get("cameranumber", 0)))
                   if start <= when < end]
        header = struct.pack(">HHHHHBB", fepuid, streamid, int(request.get("requestid", 0)) & 0xffff, 0, streamid, 1, 1)
        conn.send(RECORDS_LIST, header + gzip.compress(json.dumps({"list": records}).encode("utf-8")))

    def recorder_clip(self, request):
        """The recording a download asks for: the one named, else the camera's last one that starts by
        the period's end (the one the period lies in); None when there is none."""
        fepuid = int(request.get("fepuid", 0))
        files = self.recorder_files(fepuid, int(request.get("cameranumber", 0)))
        if request.get("filename"):
            return next((path for _, _, path in files if os.path.basename(path) == request["filename"]), None)
        end = self.parse_time(request.get("timeend"))
        started = [path for when, _, path in files if end is None or when <= end]
        return started[-1] if started else None

    def recorder_download(self, conn, request, path):
        """The clip as an encoder sends a file: STREAM_DOWNLOAD_ACK with its size, 100 kB
        STREAM_DOWNLOAD_PACKETs 50 ms apart, then an ACK of size 0; a cancel ends it early."""
        fepuid, streamid = self.stream_key(request)
        clientid = request["clientid"]
        with open(path, "rb") as f:
            data = f.read()
        ack = {"fepuid": fepuid, "streamid": streamid, "downloadid": 100, "totalsize": len(data), "clientid": clientid}
        conn.send(STREAM_DOWNLOAD_ACK, ack)
        for at in range(0, len(data), 100000):
            if clientid in self.cancelled or not conn.alive:
                break
            conn.send(STREAM_DOWNLOAD_PACKET, struct.pack(">HHH", fepuid, streamid, 100)
                      + clientid.encode("ascii")[:36].ljust(36) + data[at:at + 100000])
            time.sleep(0.05)
        conn.send(STREAM_DOWNLOAD_ACK, dict(ack, totalsize=0))
        with self.lock:
            self.downloads.pop(clientid, None)
            self.cancelled.discard(clientid)

    # ---- a recorder's stream, PTZ and playback, which the server holds ----

    @staticmethod
    def mp4_video(path):
        """The H.264 track of an MP4 recording (its path, or its bytes): (its SPS and PPS, [(frame,
        seconds, key frame)]), NAL units with start codes as the encoders send them."""
        if isinstance(path, bytes):
            data = path
        else:
            with open(path, "rb") as f:
                data = f.read()
        tracks = []

        def walk(at, end):
            while at + 8 <= end:
                size, kind = struct.unpack(">I4s", data[at:at + 8])
                if size < 8:
                    return
                if kind == b"trak":
                    tracks.append({})
                if kind in (b"moov", b"trak", b"mdia", b"minf", b"stbl"):
                    walk(at + 8, at + size)
                elif tracks:
                    tracks[-1][kind.decode("latin-1")] = data[at + 8:at + size]
                at += size

        walk(0, len(data))
        track = next(t for t in tracks if b"avcC" in t.get("stsd", b""))
        avcc = track["stsd"][track["stsd"].index(b"avcC") + 4:]
        units, at = [], 5
        for count_mask in (0x1f, 0xff):
            count, at = avcc[at] & count_mask, at + 1
            for _ in range(count):
                n = struct.unpack(">H", avcc[at:at + 2])[0]
                units.append(b"\0\0\0\1" + avcc[at + 2:at + 2 + n])
                at += 2 + n
        words = lambda box, skip: [struct.unpack(">I", box[i:i + 4])[0] for i in range(skip, len(box) - 3, 4)]
        timescale = struct.unpack(">I", track["mdhd"][12:16])[0]
        sizes = words(track["stsz"], 12) if words(track["stsz"], 4)[0] == 0 else [words(track["stsz"], 4)[0]] * words(track["stsz"], 8)[0]
        chunks = words(track["stco"], 8)
        stsc = words(track["stsc"], 8)
        offsets = []
        for i in range(0, len(stsc) - 2, 3):
            last = stsc[i + 3] - 1 if i + 3 < len(stsc) else len(chunks)
            for chunk in range(stsc[i], last + 1):
                at = chunks[chunk - 1]
                for _ in range(stsc[i + 1]):
                    offsets.append(at)
                    at += sizes[len(offsets) - 1]
        stts = words(track["stts"], 8)
        durations = [stts[i + 1] / timescale for i in range(0, len(stts) - 1, 2) for _ in range(stts[i])]
        keys = set(words(track["stss"], 8)) if "stss" in track else None
        frames = []
        for i, (offset, size) in enumerate(zip(offsets, sizes)):
            sample, at = bytearray(data[offset:offset + size]), 0
            while at + 4 <= len(sample):
                n = struct.unpack(">I", sample[at:at + 4])[0]
                sample[at:at + 4] = b"\0\0\0\1"
                at += 4 + n
            frames.append((bytes(sample), durations[i] if i < len(durations) else 0.04, keys is None or i + 1 in keys))
        return b"".join(units), frames

    def recorder_player(self, key):
        """The recorder's stream as the server plays it: live is the camera's newest recording, over
        and over (the server holds no camera, only what it recorded); STREAM_GOTO plays a recording
        from a time on, into the next ones, live again after the last."""
        player = self.players.get(key)
        if player is None:
            player = self.players[key] = {"mode": "live", "file": None, "at": 0, "fresh": True}
            threading.Thread(target=self.recorder_play, args=(key, player), daemon=True).start()
        return player

    def recorder_mode(self, key, mode):
        """The viewers of the stream (of an event's playback: its viewer) are told its mode (play,
        pause, ffwdxN, rwdxN, live) in a STREAM_INFO."""
        player = self.recorder_player(key)
        player["mode"] = mode
        log("FEPU %d stream %d: %s" % (key[0], key[1], mode))
        info = self.recorder_stream_info(key) if key[0] in self.recorders else json.loads(self.stream_cache.get(key, {}).get(STREAM_INFO, b"{}"))
        for viewer in player.get("viewers") or self.subscribers.get(key, []):
            viewer.send(STREAM_INFO, dict(info, mode=mode))

    def recorder_play(self, key, player):
        """Sends the frames to the stream's viewers (an event's playback: to its viewer, from the
        recording it holds) while it has any: paused it sends none, rewinding it goes back by key
        frames, fast it waits less between them."""
        files, loaded, video = [], None, None
        while True:
            with self.lock:
                if self.players.get(key) is not player:
                    return
                viewers = [v for v in self.subscribers.get(key, []) if v in player.get("viewers", [v])]
                if not viewers:
                    del self.players[key]
                    return
                files = player.get("files") or self.recorder_files(key[0], self.recorder_stream_info(key)["cameranumber"])
                if not files:
                    time.sleep(0.2)
                    continue
                mode, fresh, player["fresh"] = player["mode"], player["fresh"], False
                if player["file"] not in [path for _, _, path in files]:
                    player["file"], player["at"] = files[-1][2], 0
                if player["file"] != loaded:
                    try:
                        loaded, video = player["file"], self.mp4_video(player.get("media") or player["file"])
                    except (ValueError, KeyError, IndexError, StopIteration, struct.error, ZeroDivisionError):
                        log("FEPU %d stream %d: %s is no H.264 MP4, not played" % (key + (os.path.basename(player["file"]),)))
                        del self.players[key]
                        return
                    fresh = True
                at = min(player["at"], len(video[1]) - 1)
                if fresh:
                    while at > 0 and not video[1][at][2]:
                        at -= 1
                    for viewer in viewers:
                        viewer.send(STREAM_PARAM_SET, struct.pack(">HH", *key) + video[0])
                frame, seconds, keyframe = video[1][at]
                speed = int(mode.split("x")[1]) if "x" in mode else 1
                if mode != "pause" and (keyframe or not mode.startswith("rwd")):
                    for viewer in viewers:
                        viewer.send(STREAM_DATA, struct.pack(">HHHB", key[0], key[1], int(time.time() * 1000) & 0xffff,
                                                             0 if keyframe else 1) + frame)
                following = [path for _, _, path in files if path > player["file"]]
                if mode == "pause":
                    pass
                elif mode.startswith("rwd"):
                    player["at"] = at - 1
                    if at == 0:
                        self.recorder_mode(key, "pause")
                elif at + 1 < len(video[1]):
                    player["at"] = at + 1
                elif mode != "live" and following:
                    player["file"], player["at"] = following[0], 0
                elif "media" in player:
                    # an event played to its end: its viewer is back on the live stream
                    del self.players[key]
                    for viewer in viewers:
                        self.live_again(viewer, key)
                    return
                else:
                    player["at"] = 0
                    if mode != "live":
                        player["file"] = files[-1][2]
                        self.recorder_mode(key, "live")
            time.sleep(0.1 if mode == "pause" else seconds / speed)

    @staticmethod
    def frame_at(frames, offset):
        """The index of the key frame a recording's frames play from, to show what lies offset seconds in."""
        at, seconds_in = 0, 0.0
        for i, (_, seconds, keyframe) in enumerate(frames):
            if seconds_in > offset:
                break
            at = i if keyframe else at
            seconds_in += seconds
        return at

    def viewer_playback(self, conn, body, tag):
        """STREAM_GOTO, STREAM_REWIND, STREAM_LIVE, STREAM_PLAY, STREAM_PAUSE of a recorder's stream."""
        request = json.loads(body)
        key = self.stream_key(request)
        if key[0] not in self.recorders or conn not in self.subscribers.get(key, []):
            log("playback 0x%04x of FEPU %d stream %d: not a recorder's stream the viewer watches" % (tag, key[0], key[1]))
            return
        player = self.recorder_player(key)
        if tag == STREAM_GOTO:
            when = self.parse_time(request.get("timestamp"))
            files = self.recorder_files(key[0], int(request.get("cameranumber", 0)))
            started = [f for f in files if when is not None and f[0] <= when] or files[:1]
            if not started:
                return
            start, _, path = started[-1]
            try:
                frames = self.mp4_video(path)[1]
            except (ValueError, KeyError, IndexError, StopIteration, struct.error, ZeroDivisionError):
                frames = []
            at = self.frame_at(frames, when - start)
            player.update(file=path, at=at, fresh=True)
            log("STREAM_GOTO FEPU %d stream %d: %s from frame %d" % (key[0], key[1], os.path.basename(path), at))
            self.recorder_mode(key, "play")
        elif tag == STREAM_REWIND:
            speed = int(request.get("speed", 1))
            self.recorder_mode(key, "ffwdx%d" % speed if speed > 0 else "rwdx%d" % -speed)
        elif tag == STREAM_LIVE:
            player.update(file=None, at=0, fresh=True)
            self.recorder_mode(key, "live")
        elif player["mode"] != "live":
            self.recorder_mode(key, "play" if tag == STREAM_PLAY else "pause")

    def recorder_ptz(self, key):
        """The recorder camera's PTZ brought up to now: its pan, tilt and zoom ("at") change at the
        speeds PTZ_START set ("moving": percent of full speed, one unit a second at full speed; 0
        stops), "home" is where Home goes."""
        ptz = self.ptz.setdefault(key, {"at": [0, 0, 0], "moving": [0, 0, 0], "since": time.time(), "home": [0, 0, 0]})
        ptz["at"] = [round(p + v / 100 * (time.time() - ptz["since"]), 2) for p, v in zip(ptz["at"], ptz["moving"])]
        ptz["since"] = time.time()
        return ptz

    @logged_in
    def viewer_ptz(self, conn, body):
        request = json.loads(body)
        key = self.stream_key(request)
        if key[0] not in self.recorders:
            self.to_encoder(conn, body, PTZ_START)
            return
        ptz = self.recorder_ptz(key)
        ptz["moving"] = [int(request.get(k, 0)) for k in ("pan", "tilt", "zoom")]
        log("PTZ_START FEPU %d stream %d: pan %d tilt %d zoom %d from %s" % (key + tuple(ptz["moving"]) + (ptz["at"],)))

    @logged_in
    def viewer_preset_goto(self, conn, body):
        request = json.loads(body)
        key = self.stream_key(request)
        if key[0] not in self.recorders:
            self.to_encoder(conn, body, PTZ_PRESETS_GOTO)
            return
        index = int(request.get("index", 0))
        preset = next((p for p in self.presets.get(key, []) if p["index"] == index), None)
        ptz = self.recorder_ptz(key)
        ptz["moving"] = [0, 0, 0]
        ptz["at"] = list(preset["position"] if preset else ptz["home"] if index == 0 else ptz["at"])
        log("PTZ_PRESETS_GOTO FEPU %d stream %d: %s at %s" % (key + (preset["name"] if preset else "Home" if index == 0 else "unknown preset", ptz["at"])))

    viewer_handlers = {
        CLIENT_CCS_LOGIN: viewer_login,
        CLIENT_CCS_FEPU_QUERY: viewer_query,
        STREAM_SUBSCRIBE: viewer_subscribe,
        STREAM_UNSUBSCRIBE: viewer_unsubscribe,
        STREAM_MODIFY: viewer_modify,
        PTZ_START: viewer_ptz,
        PTZ_PRESETS_MODIFY: viewer_preset_modify,
        PTZ_PRESETS_DELETE: viewer_preset_delete,
        PTZ_PRESETS_GOTO: viewer_preset_goto,
        STREAM_GOTO: logged_in(lambda self, conn, body: self.viewer_playback(conn, body, STREAM_GOTO)),
        STREAM_REWIND: logged_in(lambda self, conn, body: self.viewer_playback(conn, body, STREAM_REWIND)),
        STREAM_LIVE: logged_in(lambda self, conn, body: self.viewer_playback(conn, body, STREAM_LIVE)),
        STREAM_PLAY: logged_in(lambda self, conn, body: self.viewer_playback(conn, body, STREAM_PLAY)),
        STREAM_PAUSE: logged_in(lambda self, conn, body: self.viewer_playback(conn, body, STREAM_PAUSE)),
        QUERY_RECORDS: viewer_query_records,
        STREAM_DOWNLOAD: viewer_download,
        STREAM_DOWNLOAD_CANCEL: viewer_download_cancel,
        EVENT_LIST: viewer_event_list,
        EVENT_DELETE: viewer_event_delete,
        EVENT_DOWNLOAD: viewer_event_download,
        EVENT_PLAYBACK: viewer_event_playback,
        GPS_REQUEST: viewer_gps_request,
        GPS_REQUEST_STOP: viewer_gps_stop,
    }


def main(argv):
    if len(argv) < 2:
        print("usage: fepu_server.py <port> [data.json] [recordings]", file=sys.stderr)
        return 2
    data_file = argv[2] if len(argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "fepu_data.json")
    with open(data_file) as f:
        data = json.load(f)
    if len(argv) > 3:
        data["recordings"] = os.path.abspath(argv[3])
    elif data.get("recordings"):
        data["recordings"] = os.path.join(os.path.dirname(os.path.abspath(data_file)), data["recordings"])
    Server(data).serve(int(argv[1]))


if __name__ == "__main__":
    sys.exit(main(sys.argv))
