#!/usr/bin/env python3
"""Stand-in for the content API server, which can't be had here.

It answers GET /external_app/{appCode}/{itemcd}/preresult, asked with basic auth, with that menu's
pre-result titles from menus.json beside it (404 for an unknown menu) on a free port of 127.0.0.1.
Given a command, it runs it with -DfortuneApiUrl=<its address> added, then stops;
given none, it prints its address and serves until stopped.
"""
import json
import pathlib
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

MENUS = json.loads((pathlib.Path(__file__).parent / "menus.json").read_text(encoding="utf-8"))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if not self.headers.get("Authorization", "").startswith("Basic "):
            return self.send_error(401)
        parts = self.path.strip("/").split("/")
        titles = None
        if len(parts) == 4 and parts[0] == "external_app" and parts[3] == "preresult":
            titles = MENUS.get(parts[1], {}).get(parts[2])
        if titles is None:
            return self.send_error(404)
        body = json.dumps([{"title": title} for title in titles], ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


server = ThreadingHTTPServer(("127.0.0.1", 0), Handler)
url = "http://127.0.0.1:%d" % server.server_address[1]
if len(sys.argv) < 2:
    print(url, flush=True)
    server.serve_forever()
threading.Thread(target=server.serve_forever, daemon=True).start()
sys.exit(subprocess.call(sys.argv[1:] + ["-DfortuneApiUrl=" + url]))
