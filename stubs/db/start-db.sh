#!/usr/bin/env bash
# Stand-in for the viewer's map database server: starts Debian's MariaDB for this project on
# loopback (port 3307, socket /tmp/rdfviewer-mariadb.sock, data in stubs/db/data, log in
# stubs/db/mariadb.log), creates database `rdf` and user rdf/rdf, and loads the synthetic sample
# map (stubs/db/sample.sql) when it is not there yet. Idempotent: a server that already answers
# is reused. Installs nothing: needs Debian's mariadb-server. Stop it with stubs/db/stop-db.sh.
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="$DIR/data"
LOG="$DIR/mariadb.log"
SOCK="${RDFVIEWER_DB_SOCKET:-/tmp/rdfviewer-mariadb.sock}"
PORT="${RDFVIEWER_DB_PORT:-3307}"
SAMPLE="$DIR/sample.sql"
PATH="$PATH:/usr/sbin:/usr/local/sbin:/usr/bin"

find_tool() { local t; for t in "$@"; do command -v "$t" 2>/dev/null && return 0; done; return 1; }

SERVER="$(find_tool mariadbd mysqld)" || {
  echo "start-db.sh: MariaDB server (mariadbd/mysqld) not found." >&2
  echo "Install Debian's server first: apt-get install -y mariadb-server" >&2
  exit 1; }
CLIENT="$(find_tool mariadb mysql)" || { echo "start-db.sh: mariadb client not found (apt-get install -y mariadb-client)" >&2; exit 1; }
ADMIN="$(find_tool mariadb-admin mysqladmin)" || { echo "start-db.sh: mariadb-admin not found (apt-get install -y mariadb-client)" >&2; exit 1; }

USER_OPT=()
[ "$(id -u)" = 0 ] && USER_OPT=(--user=root)

sql() { "$CLIENT" --no-defaults --socket="$SOCK" -uroot --default-character-set=utf8mb4 "$@"; }
answers() { "$ADMIN" --no-defaults --socket="$SOCK" -uroot --connect-timeout=2 ping >/dev/null 2>&1; }

if answers; then
  echo "MariaDB already answers on $SOCK"
else
  if [ ! -f "$DATA/mysql/global_priv.frm" ]; then
    INSTALL_DB="$(find_tool mariadb-install-db mysql_install_db)" || { echo "start-db.sh: mariadb-install-db not found" >&2; exit 1; }
    echo "Initialising $DATA"
    rm -rf "$DATA.init"
    mkdir -p "$DATA.init"
    "$INSTALL_DB" --no-defaults "${USER_OPT[@]}" --datadir="$DATA.init" \
      --auth-root-authentication-method=normal --lower_case_table_names=1 \
      --skip-test-db >>"$LOG" 2>&1 || { echo "start-db.sh: mariadb-install-db failed, see $LOG" >&2; tail -20 "$LOG" >&2; exit 1; }
    rm -rf "$DATA"
    mv "$DATA.init" "$DATA"
  fi
  echo "Starting MariaDB on 127.0.0.1:$PORT, socket $SOCK (log $LOG)"
  setsid "$SERVER" --no-defaults "${USER_OPT[@]}" --datadir="$DATA" --port="$PORT" \
    --bind-address=127.0.0.1 --socket="$SOCK" --pid-file="$DATA/mariadb.pid" \
    --lower_case_table_names=1 --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
    --log-error="$LOG" </dev/null >>"$LOG" 2>&1 &
  PID=$!
  for _ in $(seq 1 60); do
    answers && break
    if ! kill -0 "$PID" 2>/dev/null; then
      echo "start-db.sh: MariaDB exited during start-up, see $LOG:" >&2; tail -20 "$LOG" >&2; exit 1
    fi
    sleep 0.5
  done
  answers || { echo "start-db.sh: MariaDB did not answer within 30 s, see $LOG" >&2; tail -20 "$LOG" >&2; exit 1; }
  echo "MariaDB started (pid $PID)"
fi

sql <<'SQL'
CREATE DATABASE IF NOT EXISTS rdf CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'rdf'@'localhost' IDENTIFIED BY 'rdf';
CREATE USER IF NOT EXISTS 'rdf'@'127.0.0.1' IDENTIFIED BY 'rdf';
GRANT ALL PRIVILEGES ON *.* TO 'rdf'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'rdf'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

HAS_LINK="$(sql -N -B -e "select count(*) from information_schema.tables where table_schema='rdf' and lower(table_name)='rdf_link'")"
if [ "$HAS_LINK" = 0 ]; then
  echo "Loading the sample map $SAMPLE into database rdf"
  sql rdf < "$SAMPLE"
else
  echo "Database rdf already holds RDF_LINK: sample not reloaded"
fi
echo "Map database ready: jdbc:mariadb://localhost:$PORT/rdf (user rdf, password rdf)"
