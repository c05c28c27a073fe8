#!/bin/bash
# Starts the stand-ins in stubs/ and GreenMail (SMTP on 3025, its API on 8025), unless already up.
set -e
cd "$(dirname "$0")/.."
[ -f stubs/start.sh ] && bash stubs/start.sh
if ! (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null; then
  GM=com/icegreen/greenmail-standalone/2.1.8/greenmail-standalone-2.1.8.jar
  [ -f ~/.m2/repository/$GM ] || mvn -q dependency:get -Dartifact=com.icegreen:greenmail-standalone:2.1.8
  mkdir -p target
  nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.hostname=127.0.0.1 -Dgreenmail.auth.disabled \
    -Dgreenmail.api.hostname=127.0.0.1 -Dgreenmail.api.port=8025 \
    -jar ~/.m2/repository/$GM > target/greenmail.log 2>&1 &
  for i in $(seq 1 30); do (exec 3<>/dev/tcp/127.0.0.1/3025) 2>/dev/null && break; sleep 1; done
fi
