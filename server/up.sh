#!/usr/bin/env bash
# Installs what the build and the backend need (Debian's aapt, framework-res and PostgreSQL, the
# npm packages), then starts PostgreSQL and parse-server on localhost:1337 (log: server/parse-server.log).
set -eu
cd "$(dirname "$0")"
need=""
for p in aapt android-framework-res postgresql curl; do
  dpkg -s "$p" >/dev/null 2>&1 || need="$need $p"
done
if [ -n "$need" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi
[ -d node_modules ] || npm ci --no-audit --no-fund
pg_lsclusters -h | grep -q . || pg_createcluster 15 main
pg_ctlcluster 15 main start 2>/dev/null || true
until pg_isready -q; do sleep 1; done
psql_do() { su postgres -c "psql -tAc \"$1\""; }
[ "$(psql_do "SELECT 1 FROM pg_roles WHERE rolname='parse'")" = 1 ] || psql_do "CREATE ROLE parse LOGIN SUPERUSER PASSWORD 'parse'"
[ "$(psql_do "SELECT 1 FROM pg_database WHERE datname='parse'")" = 1 ] || su postgres -c "createdb -O parse parse"
if ! curl -sf localhost:1337/parse/health >/dev/null; then
  nohup node_modules/.bin/parse-server config.json >parse-server.log 2>&1 &
  for _ in $(seq 90); do curl -sf localhost:1337/parse/health >/dev/null && break; sleep 1; done
fi
curl -sf localhost:1337/parse/health && echo " parse-server is up"
