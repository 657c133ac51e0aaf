#!/usr/bin/env python3
"""Stand-in for the NVD API 2.0, for trying the importer where the real NVD can't be reached.

Serves only GET /rest/json/cves/2.0?cveId=ID on localhost, from a folder of NVD answers (files shaped
like src/test/resources/nvd/CVE-2017-14589.json): it answers the vulnerabilities whose cve.id is ID,
and for an id the folder doesn't hold, totalResults 0 and an empty vulnerabilities list.

Usage: python3 stubs/nvd_stub.py FOLDER [PORT]   (PORT defaults to 8089)
"""
import json
import pathlib
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

PATH = "/rest/json/cves/2.0"


def load(folder):
    """Every vulnerability of every JSON file in the folder."""
    return [v for f in sorted(pathlib.Path(folder).glob("*.json"))
            for v in json.loads(f.read_text(encoding="utf-8"))["vulnerabilities"]]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != PATH:
            self.send_error(404)
            return
        cve_id = parse_qs(url.query).get("cveId", [""])[0]
        found = [v for v in load(self.server.folder) if v["cve"]["id"] == cve_id]
        body = json.dumps({"resultsPerPage": len(found), "startIndex": 0, "totalResults": len(found),
                           "format": "NVD_CVE", "version": "2.0", "vulnerabilities": found}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = HTTPServer(("localhost", int(sys.argv[2]) if len(sys.argv) > 2 else 8089), Handler)
    server.folder = sys.argv[1]
    print(f"NVD stand-in on http://localhost:{server.server_port}{PATH}, serving {sys.argv[1]}", flush=True)
    server.serve_forever()
