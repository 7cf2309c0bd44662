#!/usr/bin/env bash
# Stops the project's MariaDB stand-in started by stubs/db/start-db.sh (shutdown over its socket).
set -u
SOCK="${RDFVIEWER_DB_SOCKET:-/tmp/rdfviewer-mariadb.sock}"
PATH="$PATH:/usr/sbin:/usr/bin"
ADMIN="$(command -v mariadb-admin || command -v mysqladmin)" || { echo "stop-db.sh: mariadb-admin not found" >&2; exit 1; }
if "$ADMIN" --no-defaults --socket="$SOCK" -uroot --connect-timeout=2 ping >/dev/null 2>&1; then
  "$ADMIN" --no-defaults --socket="$SOCK" -uroot shutdown && echo "MariaDB on $SOCK stopped"
else
  echo "No MariaDB answers on $SOCK"
fi
