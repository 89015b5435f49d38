#!/usr/bin/env bash
# For the backend stand-in (stubs/backend): makes, with keytool, the server's self-signed certificate
# and the two JVM settings that point the app's unchanged URLs at this machine. Nothing here is committed.
#   <out>/backend-key.p12    server key + certificate (read by backend.BackendServer, -Dbackend.keyStore)
#   <out>/backend-trust.p12  trust store: that certificate plus the JDK's CAs (-Djavax.net.ssl.trustStore)
#   <out>/hosts              api.notesapp.example, primary.server.example -> 127.0.0.1 (-Djdk.net.hosts.file)
# Usage: bash build/backend-cert.sh [out dir, default target/backend]. Keeps existing files unless they are
# older than 300 days.
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target/backend}
mkdir -p "$out"
pass=changeit
key=$out/backend-key.p12
trust=$out/backend-trust.p12
hosts="api.notesapp.example primary.server.example"

if [ ! -f "$key" ] || [ ! -f "$trust" ] || [ -n "$(find "$key" -mtime +300 2>/dev/null)" ]; then
  rm -f "$key" "$trust" "$out/backend.crt"
  keytool -genkeypair -noprompt -alias backend -keyalg RSA -keysize 2048 -validity 365 \
    -dname "CN=api.notesapp.example, O=backend stand-in" \
    -ext "SAN=dns:api.notesapp.example,dns:primary.server.example,dns:localhost,ip:127.0.0.1" \
    -storetype PKCS12 -keystore "$key" -storepass "$pass" -keypass "$pass" >/dev/null 2>&1
  keytool -exportcert -alias backend -keystore "$key" -storepass "$pass" -rfc -file "$out/backend.crt" >/dev/null 2>&1
  cacerts=$(dirname "$(dirname "$(readlink -f "$(command -v keytool)")")")/lib/security/cacerts
  if [ -f "$cacerts" ]; then
    keytool -importkeystore -noprompt -srckeystore "$cacerts" -srcstorepass changeit \
      -destkeystore "$trust" -deststoretype PKCS12 -deststorepass "$pass" >/dev/null 2>&1 || true
  fi
  keytool -importcert -noprompt -alias backend -file "$out/backend.crt" \
    -storetype PKCS12 -keystore "$trust" -storepass "$pass" >/dev/null 2>&1
fi

# With jdk.net.hosts.file set the JVM resolves names from this file only: keep loopback and this host too.
{
  echo "127.0.0.1 $hosts"
  echo "127.0.0.1 localhost"
  echo "::1 localhost"
  echo "127.0.0.1 $(hostname)"
} > "$out/hosts"
echo "backend stand-in: $key, $trust, $out/hosts"
