#!/bin/bash
# Starts the program: the map database (loading the sample map when it is not there), the
# stand-ins of the outside services and devices (stubs/start.d/*.sh, each sourced: it starts its
# stand-in and adds its settings to JAVA_OPTS), then the stand-in viewer with all eight plugins.
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/db/start-db.sh
mvn -B -q -DskipTests package dependency:build-classpath -pl stubs/launcher -am \
  -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
JAVA_OPTS="${JAVA_OPTS:-}"
CLASSPATH_FILE=stubs/launcher/target/classpath.txt
for hook in stubs/start.d/*.sh; do
  [ -e "$hook" ] && source "$hook"
done
exec java $JAVA_OPTS -cp "$(cat $CLASSPATH_FILE)" com.navteq.RDF_Viewer.RDFViewer
