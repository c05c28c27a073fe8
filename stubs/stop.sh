#!/bin/bash
# Stops the stand-ins that stubs/start.sh started.
cd "$(dirname "$0")"
for f in run/*.pid; do
  [ -f "$f" ] || continue
  kill "$(cat "$f")" 2>/dev/null && echo "stopped $(basename "$f" .pid)"
  rm -f "$f"
done
