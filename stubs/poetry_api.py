#!/usr/bin/env python3
"""Stand-in for the poetry web API that the app's PoetryApi calls (its base URL is the system
property poetry.baseUrl). It serves the poems in poems.json beside this file on 127.0.0.1.
Usage: python3 stubs/poetry_api.py [port]"""
import json
import os
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "poems.json"), encoding="utf-8") as f:
    POEMS = json.load(f)


def row(poem):
    return {"id": poem["id"], "title": poem["title"], "chaodai": poem["chaodai"], "zuozhe": poem["zuozhe"],
            "smalltext": re.sub(r"<[^>]+>", "", poem["text"])}


def answer(query):
    c = query.get("c")
    if c == "onec":
        for poem in POEMS:
            if poem["id"] == query.get("id"):
                detail = {"dtitle": poem["title"], "writer": poem["zuozhe"], "nchaodai": poem["chaodai"],
                          "newstext": poem["text"]}
                detail.update((k, poem[k]) for k in ("yiwen", "zhushi", "shangxi"))
                return {"success": True, "data": [detail]}
        return {"success": False, "msg": "没有这首诗"}
    if c == "newslist":
        found = [p for p in POEMS if query.get("biaoqian") in p["tags"]]
    elif c == "authorlist":
        found = [p for p in POEMS if p["zuozhe"] == query.get("zuozhe")]
    elif c == "search":
        title, zuozhe = query.get("title", ""), query.get("zuozhe", "")
        found = [p for p in POEMS if (title and title in p["title"]) or (zuozhe and zuozhe in p["zuozhe"])]
    else:
        return {"success": False, "msg": "未知的接口: %s" % c}
    offset, count = int(query.get("offset", 0)), int(query.get("count", 10))
    return {"success": True, "data": [row(p) for p in found[offset:offset + count]]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/e/extend/api/index.php":
            self.send_error(404)
            return
        body = json.dumps(answer(dict(parse_qsl(url.query))), ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("poetry stand-in API on http://127.0.0.1:%d/" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
