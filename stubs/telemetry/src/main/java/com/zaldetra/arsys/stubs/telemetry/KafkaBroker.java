package com.zaldetra.arsys.stubs.telemetry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.utils.Time;

import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;
import kafka.tools.StorageTool;
import scala.Option;

/**
 * Stands in for the data streaming service's brokers (Data-Streaming-Broker-List of ar.conf): one
 * real Kafka broker (the kafka_2.13 package), broker and controller in one process in KRaft mode,
 * on 127.0.0.1, its log in a folder of its own that it formats at start.
 */
public final class KafkaBroker {

	private KafkaBroker() {
	}

	/** KafkaBroker [port] [controller port] [log folder]: runs until the process ends. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9092;
		int controllerPort = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
		Path logDir = args.length > 2 ? Path.of(args[2]) : Files.createTempDirectory("kafka");
		System.out.println("Kafka broker on " + start(port, controllerPort, logDir));
	}

	/** Formats the log folder, starts the broker and returns its address (host:port). */
	public static String start(int port, int controllerPort, Path logDir) {
		Properties props = new Properties();
		props.put("process.roles", "broker,controller");
		props.put("node.id", "1");
		props.put("controller.quorum.voters", "1@127.0.0.1:" + controllerPort);
		props.put("listeners", "PLAINTEXT://127.0.0.1:" + port + ",CONTROLLER://127.0.0.1:" + controllerPort);
		props.put("controller.listener.names", "CONTROLLER");
		props.put("listener.security.protocol.map", "PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT");
		props.put("log.dirs", logDir.toString());
		// a single broker holds the only copy of the offsets and transaction topics
		props.put("offsets.topic.replication.factor", "1");
		props.put("transaction.state.log.replication.factor", "1");
		props.put("transaction.state.log.min.isr", "1");
		props.put("group.initial.rebalance.delay.ms", "0");
		KafkaConfig config = new KafkaConfig(props);
		StorageTool.formatCommand(System.out, StorageTool.configToLogDirectories(config),
				StorageTool.buildMetadataProperties(Uuid.randomUuid().toString(), config), true);
		new KafkaRaftServer(config, Time.SYSTEM, Option.empty()).startup();
		return "127.0.0.1:" + port;
	}
}
