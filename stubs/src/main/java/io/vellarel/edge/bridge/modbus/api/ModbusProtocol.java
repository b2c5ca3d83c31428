// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.bridge.modbus.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import io.vellarel.edge.bridge.modbus.api.element.ModbusElement;
import io.vellarel.edge.bridge.modbus.api.task.AbstractTask;

/**
 * The tasks of one component, and its pending one-shot reads.
 */
public class ModbusProtocol {

	/**
	 * A read of one element that the bridge repeats while retry says so, then completes future.
	 */
	public record ReadOnce(ModbusElement element, Predicate<Object> retry, CompletableFuture<Object> future) {
	}

	private final ModbusComponent component;
	private final List<AbstractTask> tasks = new ArrayList<>();
	private final List<ReadOnce> readsOnce = new CopyOnWriteArrayList<>();

	public ModbusProtocol(ModbusComponent component, AbstractTask... tasks) {
		this.component = component;
		this.tasks.addAll(Arrays.asList(tasks));
	}

	public void addTask(AbstractTask task) {
		this.tasks.add(task);
	}

	public ModbusComponent getComponent() {
		return this.component;
	}

	public List<AbstractTask> getTasks() {
		return this.tasks;
	}

	public List<ReadOnce> getReadsOnce() {
		return this.readsOnce;
	}
}
