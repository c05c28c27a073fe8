#!/bin/bash
# Starts everything the program needs on this machine: MariaDB (with the schema and seed data),
# the stand-ins of the outside servers (stubs/), the SMTP server (GreenMail), then the application
# at http://localhost:8080/gestioncurso/
set -e
cd "$(dirname "$0")/.."
bash scripts/db.sh
bash scripts/services.sh
mvn -q -DskipTests package
exec java -jar target/curso-0.0.1-SNAPSHOT.jar
