"""Shared server loop of the local stand-ins in stubs/ (for development and tests only)."""
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()


def load(name):
    with open(os.path.join(HERE, 'data', name), encoding='utf-8') as f:
        return json.load(f)


def serve(env, default_port, handle):
    """Serves handle(method, path, params, headers) -> (status, JSON body, None or PDF bytes) on
    localhost. params joins the query string and a URL-encoded form or JSON object body (later keys win)."""

    class Handler(BaseHTTPRequestHandler):
        def run(self):
            url = urlsplit(self.path)
            params = parse_qsl(url.query, keep_blank_values=True)
            if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
                raw = b''
                while size := int(self.rfile.readline().split(b';')[0], 16):
                    raw += self.rfile.read(size)
                    self.rfile.readline()
                self.rfile.readline()
            else:
                raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
            if 'x-www-form-urlencoded' in self.headers.get('Content-Type', ''):
                params += parse_qsl(raw.decode('utf-8'), keep_blank_values=True)
            elif 'json' in self.headers.get('Content-Type', '') and raw:
                params += list(json.loads(raw).items())
            with LOCK:
                status, body = handle(self.command, url.path, dict(params), self.headers)
            pdf = isinstance(body, bytes)
            out = body if pdf else b'' if body is None else json.dumps(body, ensure_ascii=False).encode('utf-8')
            self.send_response(status)
            self.send_header('Content-Type', 'application/pdf' if pdf else 'application/json; charset=utf-8')
            self.send_header('Content-Length', str(len(out)))
            self.end_headers()
            self.wfile.write(out)

        do_GET = do_POST = run

        def log_message(self, fmt, *args):
            sys.stderr.write('%s %s\n' % (self.log_date_time_string(), fmt % args))

    port = int(os.environ.get(env) or default_port)
    print('listening on 127.0.0.1:%d' % port, file=sys.stderr, flush=True)
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
