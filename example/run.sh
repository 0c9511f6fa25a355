#!/usr/bin/env bash
# Builds the library, starts both stand-ins from stubs/ on loopback, runs example/Example.java
# and stops the stand-ins.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime
port=9505
java stubs/HsmDeviceStub.java "$port" & device=$!
java stubs/SmsGatewayStub.java demo demo-pass & gateway=$!
trap 'kill $device $gateway 2>/dev/null' EXIT
for p in "$port" 8899; do
  for _ in $(seq 100); do (exec 3<>"/dev/tcp/127.0.0.1/$p") 2>/dev/null && break; sleep 0.2; done
done
java -cp "target/classes:target/dependency/*" example/Example.java "$port"
sleep 1
