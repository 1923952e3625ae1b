/*
 * Computes one step of a force-directed layout for Balanced2D nodes. calcForce clears every force,
 * then adds attraction along each edge and repulsion between close node pairs, then scales all
 * forces by 1 - decay. calcNodePosition moves nodes by speed_ times the forces that the last
 * calcForce left.
 */
package jp.ac.privivik.ist.main.aiwww.anvics.cg2d;

import jp.ac.privivik.ist.main.aiwww.anvics.Balancer;

/**
 * 制約伝播グラフを配置するクラスです。
 */
public abstract class Balancer2D extends Balancer {

	/**
	 * ２ノード間の距離などを保持し、計算するクラスです。
	 */
	private static class Dist {
		/**
		 * Distance between the pair, kept between 1 and 1000 by calc.
		 */
		public double d;

		public double ddx;

		public double ddy;

		public void calc(Balanced2D n1, Balanced2D n2) {

			// ２ノードの位置の相対関係を求める
			double dx = n2.left() - n1.left();
			double dy = n2.top() - n1.top();

			// 位置が同じ場合、ランダムに選択する
			if (dx == 0.0 && dy == 0.0) {
				dx = Math.random();
				dy = Math.random();
			}

			// ２点間の距離を求める
			d = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

			// 重なることを防止するために、距離1未満は1を設定する
			if (!(d >= 1)) d = 1;

			// ２点間方向のベクトルを求める
			ddx = dx / d;
			// After a clamp to 1 the direction is not a unit vector: dx 0.3 and dy 0.4 give d 0.5,
			// which is raised to 1, so (ddx, ddy) is (0.3, 0.4).
			ddy = dy / d;

			// 計算を安定させるために、距離1000を超える場合は1000を設定する
			// Capped after the direction, so the direction keeps unit length and only the force
			// stops growing.
			if (!(d <= 1000)) d = 1000;
		}
	}

	@Override
	protected void calcForce(double decay) {

		// One Dist is reused for all pairs, so its fields hold only the pair from the latest calc
		// call.
		Dist dist = new Dist();

		// 力をリセットする
		for (int i = 0; i < nodes_.size(); i++) {
			Balanced2D n = (Balanced2D) nodes_.get(i);
			n.force().setLocation(0.0, 0.0);
		}

		// 引力
		for (Edge ed : edges_) {

			// ２ノード間の位置の相対関係を求める
			Balanced2D n1 = (Balanced2D) ed.n1;
			Balanced2D n2 = (Balanced2D) ed.n2;
			dist.calc(n1, n2);

			// エッジの力を計算
			double force = attractiveForceFunction(dist.d);

			// Added to n1 and subtracted from n2, so the pair gets equal and opposite forces; the
			// repulsion loop below uses the same convention.
			double fx = force * dist.ddx;
			double fy = force * dist.ddy;

			n1.force().x += fx;
			n1.force().y += fy;

			n2.force().x -= fx;
			n2.force().y -= fy;
		}

		// 斥力
		for (int i = 0; i < nodes_.size(); i++) {
			Balanced2D n1 = (Balanced2D) nodes_.get(i);

			// Each unordered pair is visited once; pairs more than twice idealLength_ apart, e.g.
			// beyond 100 when it is 50, get no repulsion.
			for (int j = i + 1; j < nodes_.size(); j++) {
				Balanced2D n2 = (Balanced2D) nodes_.get(j);

				// ２ノード間の位置の相対関係を求める
				dist.calc(n1, n2);

				// ある距離以上は計算しない
				if (dist.d > idealLength_ * 2) continue;

				// 力を計算
				double force = repulsiveForceFunction(dist.d);

				double fx = force * dist.ddx;
				double fy = force * dist.ddy;

				n1.force().x += fx;
				n1.force().y += fy;

				n2.force().x -= fx;
				n2.force().y -= fy;
			}
		}

		// 減衰の処理
		for (int i = 0; i < nodes_.size(); i++) {
			Balanced2D n = (Balanced2D) nodes_.get(i);
			// A decay of 0.1 keeps 90 percent of each force; a decay of 1 clears it.
			n.force().x *= (1 - decay);
			n.force().y *= (1 - decay);
		}
	}

	@Override
	protected void calcNodePosition() {

		for (int i = 0; i < nodes_.size(); i++) {
			Balanced2D n = (Balanced2D) nodes_.get(i);

			// The node held by the mouse and fixed nodes keep their position.
			if (n == selectedNode_) continue;

			if (fixedNodes_.contains(n)) {
				continue;
			}

			// With speed_ 0.5 and force (4, -2), the node moves by (2, -1).
			double x = n.left() + speed_ * n.force().x;
			double y = n.top() + speed_ * n.force().y;

			n.setLocation(x, y);
		}
	}
}
