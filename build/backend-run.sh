#!/usr/bin/env bash
# Starts the backend stand-in (stubs/backend) on its own, on port 443 or the first argument.
# Needs the compiled classes (mvn compile) in target/classes. The app side of a run uses the same
# settings as the tests: -Djdk.net.hosts.file=target/backend/hosts -Djavax.net.ssl.trustStore=target/backend/backend-trust.p12
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/backend-cert.sh target/backend
gson=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}
exec java -Dbackend.keyStore=target/backend/backend-key.p12 -cp "target/classes:$gson" backend.BackendServer "$@"
