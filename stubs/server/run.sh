#!/bin/sh
# Starts the local backend stand-in on http://127.0.0.1:8765/ with the data of stubs/server/data
# (stop it with Ctrl-C). Needs only a JDK and the Gson jar Maven resolves for the app.
set -e
cd "$(dirname "$0")/../.."
mkdir -p target/local-backend
mvn -B -q dependency:build-classpath -DincludeArtifactIds=gson -Dmdep.outputFile=target/local-backend/cp.txt
GSON=$(cat target/local-backend/cp.txt)
javac -nowarn -d target/local-backend -cp "$GSON" stubs/server/java/localbackend/*.java
exec java -Djava.awt.headless=true -cp "target/local-backend:$GSON" localbackend.LocalBackend
