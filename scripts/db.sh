#!/bin/bash
# Installs MariaDB when missing, starts it, creates the database and its user, and loads the
# schema and the seed data. Safe to run twice: an existing database is kept unless --reset is given.
# DB_NAME chooses the database (default curso).
set -e
cd "$(dirname "$0")/.."
DB_NAME=${DB_NAME:-curso}

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  (mariadbd-safe --user=mysql >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi

if [ "$1" = "--reset" ]; then
  mariadb -e "DROP DATABASE IF EXISTS \`$DB_NAME\`"
fi

if [ -z "$(mariadb -N -e "SHOW DATABASES LIKE '$DB_NAME'")" ]; then
  mariadb -e "CREATE DATABASE \`$DB_NAME\` CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci"
  mariadb -e "CREATE USER IF NOT EXISTS 'curso'@'localhost' IDENTIFIED BY 'curso';
              CREATE USER IF NOT EXISTS 'curso'@'127.0.0.1' IDENTIFIED BY 'curso';
              GRANT ALL ON \`$DB_NAME\`.* TO 'curso'@'localhost';
              GRANT ALL ON \`$DB_NAME\`.* TO 'curso'@'127.0.0.1';"
  mariadb "$DB_NAME" < src/main/resources/db/schema.sql
  mariadb "$DB_NAME" < src/main/resources/db/data.sql
  echo "database $DB_NAME loaded"
fi
