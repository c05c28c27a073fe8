#!/bin/bash
# Starts the local stand-ins of the outside servers (Moodle, DNI lookup, support API, electronic
# receipts) in the background, logs and pids in stubs/run/; one already answering on its port is left alone.
cd "$(dirname "$0")"
mkdir -p run
up() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
for s in moodle:${MOODLE_PORT:-8091} dni:${DNI_PORT:-8092} soporte:${SOPORTE_PORT:-8093} comprobante:${COMPROBANTE_PORT:-8094}; do
  name=${s%%:*} port=${s##*:}
  if up "$port"; then echo "$name: already on $port"; continue; fi
  nohup python3 "$name.py" > "run/$name.log" 2>&1 &
  echo $! > "run/$name.pid"
  for i in $(seq 1 50); do up "$port" && break; sleep 0.2; done
  up "$port" && echo "$name: started on $port" || { echo "$name: failed, see stubs/run/$name.log"; exit 1; }
done
