#!/bin/bash
# Builds and runs the tests: a fresh test database (curso_test), the stand-ins, then mvn verify.
set -e
cd "$(dirname "$0")/.."
DB_NAME=curso_test bash scripts/db.sh --reset
bash scripts/services.sh
DB_NAME=curso_test mvn -B verify
