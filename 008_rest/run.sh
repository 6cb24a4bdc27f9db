#!/bin/sh
# Builds the Grimoire WAR and runs it on Payara Micro at http://localhost:${PORT:-8080}/api/
# (users of the realm: see the README). Run from anywhere; stop with Ctrl+C.
set -e
cd "$(dirname "$0")/.."
mvn -B -q -pl 008_rest -am package -DskipTests
exec java --add-exports java.desktop/sun.awt.image=ALL-UNNAMED \
	-jar 008_rest/target/payara-micro.jar \
	--nocluster --port "${PORT:-8080}" \
	--prebootcommandfile 008_rest/payara/preboot.txt \
	--postbootcommandfile 008_rest/payara/postboot.txt \
	--deploy 008_rest/target/008_rest-1.0-SNAPSHOT.war
